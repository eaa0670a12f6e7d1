/*
 * Lists the messages of one category from the list given at construction, one item_notify row each
 * with title, content and the created time as yyyy-MM-dd HH:mm. Taps report the bound position to
 * onItemClickListener. The list is kept by reference, so the caller can change it and notify the
 * adapter; it must not be null, since getItemCount reads its size directly.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.NotifyDesBean;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.widget.recycler.ItemClickAdapter;

import java.util.List;

/**
 * 某一类消息的列表：标题、内容和时间
 */
public final class NotifyDesAdapter extends RecyclerView.Adapter<NotifyDesAdapter.NotifyHolder> {
    private final Context context;
    private final List<NotifyDesBean.Notify> notifies;
    public ItemClickAdapter.OnItemClickListener onItemClickListener;

    public NotifyDesAdapter(Context context, List<NotifyDesBean.Notify> notifies) {
        this.context = context;
        this.notifies = notifies;
    }

    @Override
    public NotifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotifyHolder(LayoutInflater.from(context).inflate(R.layout.item_notify, parent, false));
    }

    @Override
    public void onBindViewHolder(NotifyHolder holder, final int position) {
        NotifyDesBean.Notify notify = notifies.get(position);
        holder.titleView.setText(notify.title);
        holder.contentView.setText(notify.content);
        // An absolute date and time here, unlike the category list, which shows a relative time.
        holder.timeView.setText(DateUtils.formatTime(notify.created_time, "yyyy-MM-dd HH:mm"));
        // A new listener is made on every bind; it captures this bind's position and reads
        // onItemClickListener only when clicked, so the listener may be set later.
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
        return notifies.size();
    }

    static final class NotifyHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;
        final TextView timeView;

        NotifyHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_notify_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_notify_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_notify_time);
        }
    }
}
