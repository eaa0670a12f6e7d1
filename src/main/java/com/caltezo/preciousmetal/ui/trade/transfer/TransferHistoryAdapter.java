/*
 * Binds transfer history rows into item_transfer_history views, using one holder type for every
 * position. The list given to the constructor becomes the adapter's backing list. setItems refills
 * that same list in place and then signals a full data change.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.impl.trade.TransferBean;
import com.caltezo.preciousmetal.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public final class TransferHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the list passed to the constructor; setItems then keeps changing that list
     * rather than swapping it.
     */
    private ArrayList<TransferBean.TransferHistoryResp> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        // The timestamp goes through DateFormatUtils with a line break, and the amount is turned
        // into text by concatenating an empty string.
        viewHolder.timeView.setText(DateFormatUtils.formatDateWithLineBreak(items.get(position).timestamp));
        viewHolder.typeView.setText(items.get(position).type);
        viewHolder.moneyView.setText(items.get(position).amount + "");
        viewHolder.statusView.setText(items.get(position).state);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_transfer_history, parent, false);
        return new HistoryViewHolder(itemView);
    }

    public TransferHistoryAdapter(ArrayList<TransferBean.TransferHistoryResp> datas) {
        this.items = datas;
    }

    public void setItems(List<TransferBean.TransferHistoryResp> items) {
        // Copies first because the caller may pass the adapter's own list; clearing it before
        // copying would empty the source and lose every row.
        List<TransferBean.TransferHistoryResp> source = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(source);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the four text views of one row, looked up once in the constructor so that binding
     * reuses them.
     */
    public static final class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView typeView;
        public TextView moneyView;
        public TextView statusView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_history_time);
            typeView = (TextView) itemView.findViewById(R.id.tv_history_type);
            moneyView = (TextView) itemView.findViewById(R.id.tv_history_money);
            statusView = (TextView) itemView.findViewById(R.id.tv_history_status);
        }
    }

}
