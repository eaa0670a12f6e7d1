/*
 * Lists message categories from the list given at construction, one item_notify row per category
 * with its title, latest message content and a relative time. A tap reports the bound position to
 * onItemClickListener, which the caller sets directly. The list is held by reference and must not
 * be null, since getItemCount reads its size without a check.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.NotifyMenuBean;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.widget.recycler.ItemClickAdapter;

import java.util.List;

/**
 * 消息分类列表：每类显示标题、最新一条消息和时间
 */
public final class NotifyMenuAdapter extends RecyclerView.Adapter<NotifyMenuAdapter.MenuHolder> {
    private final Context context;
    private final List<NotifyMenuBean.Notify> menus;
    public ItemClickAdapter.OnItemClickListener onItemClickListener;

    public NotifyMenuAdapter(Context context, List<NotifyMenuBean.Notify> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the item_notify layout and view ids with the per-category message list, so a
        // change to that layout affects both lists.
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.item_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, final int position) {
        NotifyMenuBean.Notify menu = menus.get(position);
        holder.titleView.setText(menu.title);
        holder.contentView.setText(menu.content);
        // formatRelativeTime replaces the fixed date pattern that the message list uses.
        holder.timeView.setText(DateUtils.formatRelativeTime(menu.created_time));
        // Captures this bind's position; the listener field is read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    static final class MenuHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;
        final TextView timeView;

        MenuHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_notify_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_notify_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_notify_time);
        }
    }
}
