/*
 * Binds a list of transfer history records to RecyclerView rows, each inflated from
 * item_transfer_history and holding four text views for time, type, amount and state.
 * onCreateViewHolder builds a HistoryViewHolder that caches those views once, and onBindViewHolder
 * fills them per position, showing only hour and minute for records from the current day and a
 * two-line date otherwise.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.impl.trade.TransferBean;
import com.caltezo.preciousmetal.util.DateFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class TransferHistoryAdapter2 extends RecyclerView.Adapter {
  private ArrayList<TransferBean.TransferHistoryResp> items = new ArrayList<TransferBean.TransferHistoryResp>();

  /**
   * Keeps the caller's list itself, not a copy, in place of the empty initial list; a null
   * argument makes getItemCount throw.
   */
  public TransferHistoryAdapter2(ArrayList<TransferBean.TransferHistoryResp> items) {
    this.items = items;
  }

  @Override public int getItemCount() {
    return items.size();
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder always returns a HistoryViewHolder.
    HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
    long time = items.get(position).timestamp;
    long nowTime = System.currentTimeMillis();
    // same day: show only the time
    if (DateFormatUtils.formatDate(time).equals(DateFormatUtils.formatDate(nowTime))) {
      viewHolder.timeText.setText(new SimpleDateFormat("HH:mm").format(new Date(items.get(position).timestamp)));
    } else {
      viewHolder.timeText.setText(DateFormatUtils.formatDateWithLineBreak(
          items.get(position).timestamp));
    }
    viewHolder.typeText.setText(items.get(position).type);
    // Concatenating with an empty string turns the amount into a String, so setText shows it as
    // text.
    viewHolder.moneyText.setText(items.get(position).amount + "");
    viewHolder.statusText.setText(items.get(position).state);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_transfer_history, parent, false);
    return new HistoryViewHolder(view);
  }

  public static final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView timeText;
    public TextView typeText;
    public TextView moneyText;
    public TextView statusText;

    public HistoryViewHolder(View itemView) {
      super(itemView);
      timeText = (TextView) itemView.findViewById(R.id.tv_history_time);
      typeText = (TextView) itemView.findViewById(R.id.tv_history_type);
      moneyText = (TextView) itemView.findViewById(R.id.tv_history_money);
      statusText = (TextView) itemView.findViewById(R.id.tv_history_status);
    }
  }
}
