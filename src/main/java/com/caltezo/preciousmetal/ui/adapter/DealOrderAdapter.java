/*
 * Binds a list of trade orders to RecyclerView rows and groups them under day headers built from
 * entrust_time. The adapter's mode and each order's entrust_status decide which fields and buttons
 * show. In mode 1 the cancel button gets a listener from DealOrderClickFactory. The static
 * access$3400 and access$3500 helpers build a confirmation dialog and hand the confirmed order's
 * entrust_id to OnCancelOrderListener. Rows are recycled, so every branch that shows a view also
 * sets the views it hides.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.DealOrderBean;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.FormatUtils;
import com.caltezo.preciousmetal.widget.NameValueView;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;
import com.caltezo.preciousmetal.widget.recycler.ItemClickAdapter;

import java.util.List;

public final class DealOrderAdapter extends ItemClickAdapter {

    /**
     * Read by the static helpers below to build the dialog and its strings.
     */
    Context context;
    /**
     * Held by reference as passed in; binding and getItemCount read it directly, so it must be
     * non-null.
     */
    private List<DealOrderBean.DealOrder> orders;
    /**
     * With 0 the row shows the status text and deal time; with 1 the layout depends on
     * entrust_status; any other value leaves those views as the recycled row had them.
     */
    private int mode;
    /**
     * Set by the caller after construction and may stay null; confirming a cancel then only closes
     * the dialog.
     */
    public DealOrderAdapter.OnCancelOrderListener listener;

    public DealOrderAdapter(Context context, int mode, List<DealOrderBean.DealOrder> orders) {
        this.context = context;
        this.orders = orders;
        this.mode = mode;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_deal_order, viewGroup, false);
        return new DealOrderViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder itemHolder, final int position) {
        final DealOrderBean.DealOrder order = orders.get(position);
        DealOrderViewHolder holder = (DealOrderViewHolder) itemHolder;
        String time = DateUtils.formatTime(order.entrust_time, "yyyy年MM月dd日");

        // Position 0 always gets a header, and the short-circuit keeps get(position - 1) from
        // running with -1. Example: rows 0 and 1 on one day and row 2 on the next show headers on
        // rows 0 and 2 only.
        if (position <= 0 || !time.equals(DateUtils.formatTime(this.orders.get(position - 1).entrust_time, "yyyy年MM月dd日"))) {
            holder.dateGroup.setVisibility(View.VISIBLE);
            holder.dateGroupText.setText(time);
        } else {
            // Hidden explicitly because a recycled holder may still show the header from an
            // earlier row.
            holder.dateGroup.setVisibility(View.GONE);
        }

        holder.breed.setText(order.ware_name);
        holder.time.setText(DateUtils.formatTime(order.deal_time, "HH:mm:ss"));

        // A null buy_sale throws NullPointerException from the string switch; values other than B
        // and S keep whatever background the recycled view had.
        switch (order.buy_sale) {
            case "B":
                holder.logo.setBackgroundResource(R.drawable.bg_red_radius_2);
                break;
            case "S":
                holder.logo.setBackgroundResource(R.drawable.bg_green_radius_2);
                break;
        }

        holder.logo.setText(order.type_desc);

            // These run after the earlier breed and time settings and so decide the final text:
            // the time label shows entrust_time as HH:mm:ss.
            holder.breed.setText(order.ware_name);
            holder.time
                    .setText(DateUtils.formatTime(order.entrust_time, "HH:mm:ss"));

        // R.string.hand is used as a format string that takes the count as its argument.
        holder.orderCount.setValue(context.getString(R.string.hand,
                order.num));

        holder.tradingCount.setValue(context.getString(R.string.hand,
                order.deal_num));

        holder.averagePrice
                .setValue(order.deal_avg_price);

        holder.handlingCharge.setValue(order.tmp_money);

        holder.orderPrice.setValue(order.price);

        holder.des.setText(order.status_desc);

        // Mode 0 always shows the status text in the highlight colour and the deal time, and
        // always hides the cancel button.
        if (this.mode == 0) {
            holder.des.setVisibility(View.VISIBLE);
            holder.cancel.setVisibility(View.GONE);
            holder.des.setTextColor(context.getResources().getColor(R.color.trade_txt_yellow));
            holder.dealTime.setName(context.getResources().getString(R.string.deal_time));
            holder.dealTime.setValue(DateUtils.formatTime(order.deal_time, "HH:mm:ss"));
        } else {
            if (this.mode == 1) {
                holder.des.setVisibility(View.VISIBLE);
                // Status 1 or 2 shows the cancel button and bail money in place of a time and
                // hides the status text. Status 3 shows the deal time. Any other status uses the
                // cancel-time label, still filled from deal_time.
                if (order.entrust_status == 1 || order.entrust_status == 2) {
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.des.setVisibility(View.GONE);
                    holder.dealTime.setName(context.getResources().getString(R.string.bail_money));
                    holder.dealTime.setValue(order.bail_money);
                } else if (order.entrust_status == 3) {
                    holder.cancel.setVisibility(View.GONE);
                    holder.des.setTextColor(context.getResources().getColor(R.color.trade_txt_yellow));
                    holder.dealTime.setName(context.getResources().getString(R.string.deal_time));
                    holder.dealTime.setValue(FormatUtils.formatTime(order.deal_time));
                } else {
                    holder.cancel.setVisibility(View.GONE);
                    holder.des.setTextColor(context.getResources().getColor(R.color.gray_99));
                    holder.dealTime.setName(context.getResources().getString(R.string.cancel_time));
                    holder.dealTime.setValue(FormatUtils
                            .formatTime(order.deal_time));
                }
                // Set on every mode-1 bind, even when the button is hidden, so a recycled row
                // never keeps another order's listener.
                holder.cancel.setOnClickListener(DealOrderClickFactory.create(this, order));
            }
        }
    }

    // Asks for confirmation before the order is cancelled
    static void access$3400(DealOrderAdapter adapter, DealOrderBean.DealOrder order) {
        // A new dialog is made for each request, and confirm is wired with this same dialog and
        // order, which access$3500 later dismisses.
        PreciousDialog dialog = new PreciousDialog(adapter.context);
        dialog.showDialog(adapter.context.getString(R.string.cancel_dialog_title), adapter.context.getString(R.string.cancel_dialog_msg),
                adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.confirm),
                CancelConfirmClickFactory.create(adapter, dialog, order));
    }

    // Closes the confirmation dialog and passes the order id on to the listener
    static void access$3500(DealOrderAdapter adapter, PreciousDialog dialog, DealOrderBean.DealOrder order) {
        try {
            // Dismissed first, so the dialog closes even when no listener is set; any exception
            // from dismiss or the listener is printed and not rethrown.
            dialog.dismiss();
            if (adapter.listener != null) {
                adapter.listener.cancelOrder(order.entrust_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        return this.orders.size();
    }

    /**
     * Looks up each row view once per inflated row, so every later bind reuses the references.
     */
    final class DealOrderViewHolder extends ItemClickAdapter.ItemViewHolder {

        FrameLayout dateGroup;
        TextView dateGroupText;
        TextView time;
        LinearLayout container;
        TextView logo;
        TextView breed;
        TextView des;
        Button cancel;
        NameValueView orderCount;
        NameValueView tradingCount;
        NameValueView averagePrice;
        NameValueView handlingCharge;
        NameValueView orderPrice;
        NameValueView dealTime;

        public DealOrderViewHolder(View itemView) {
            super(itemView);
            this.dateGroup = (FrameLayout) itemView.findViewById(R.id.fl_date_group);
            this.dateGroupText = (TextView) itemView.findViewById(R.id.tv_date_group);
            this.time = (TextView) itemView.findViewById(R.id.tv_time);
            this.container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            this.logo = (TextView) itemView.findViewById(R.id.tv_logo);
            this.breed = (TextView) itemView.findViewById(R.id.tv_breed);
            this.des = (TextView) itemView.findViewById(R.id.tv_des);
            this.cancel = (Button) itemView.findViewById(R.id.btn_cancel);
            this.orderCount = (NameValueView) itemView.findViewById(R.id.nvv_order_count);
            this.tradingCount = (NameValueView) itemView.findViewById(R.id.nvv_trading_count);
            this.averagePrice = (NameValueView) itemView.findViewById(R.id.nvv_average_price);
            this.handlingCharge = (NameValueView) itemView.findViewById(R.id.nvv_handling_charge);
            this.orderPrice = (NameValueView) itemView.findViewById(R.id.nvv_order_price);
            this.dealTime = (NameValueView) itemView.findViewById(R.id.nvv_deal_time);
        }
    }

    /**
     * Receives the entrust_id of the order whose cancellation the user confirmed.
     */
    public interface OnCancelOrderListener {
        void cancelOrder(String str);
    }
}
