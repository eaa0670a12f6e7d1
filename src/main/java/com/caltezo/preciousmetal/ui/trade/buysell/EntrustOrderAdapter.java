/*
 * Renders a list of entrust order beans as rows of item_buy_sell, one bean per position, and lets
 * the user cancel an order through a confirm dialog. onBindViewHolder fills every row field from
 * the bean; entrust_status picks the status colour, the cancel button's visibility and what the
 * last line shows, and listType turns the cancel button and the per-day date headers on or off.
 * cancel builds the dialog, whose confirm listener is made from this adapter, the dialog and the
 * order; confirmCancel closes the dialog and hands the order's entrust_id to the CancelListener.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.impl.trade.TradeBean;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.FormatUtils;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

import java.util.ArrayList;

/** 委托回报列表的adapter */
final class EntrustOrderAdapter extends RecyclerView.Adapter {

    /**
     * Only 0 and 1 are tested here: 1 hides the cancel button for statuses 1 and 2, and 0 hides
     * every date header. The -1 default is always replaced by the constructor.
     */
    private int listType = -1;
    /**
     * Held by reference, not copied, so changes the caller makes show up on the next bind, after
     * the usual RecyclerView notify call. getItemCount reads its size, so it must not be null.
     */
    public ArrayList<TradeBean.EntrustOrderBean> orders = null;
    Context context;
    /**
     * Set from inside the package; while it is null, a confirmed cancel only closes the dialog.
     */
    CancelListener listener;

    public EntrustOrderAdapter(Context context, ArrayList<TradeBean.EntrustOrderBean> orders, int listType) {
        this.listType = listType;
        this.context = context;
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_sell, parent, false);
        EntrustOrderViewHolder holder = new EntrustOrderViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntrustOrderViewHolder entrustOrderViewHolder = (EntrustOrderViewHolder) holder;
        TradeBean.EntrustOrderBean order = orders.get(position);
        entrustOrderViewHolder.buySellTypeText.setText(order.type_desc);
        // "B".equals(...) also copes with a null buy_sale, which gets the green background like
        // any value other than "B".
        entrustOrderViewHolder.buySellTypeText.setBackgroundResource("B".equals(order.buy_sale) ? R.drawable.btn_radius_red : R.drawable.btn_radius_green);
        // Padding is set again after the background because setting a background drawable can
        // replace the view's padding with the drawable's own. The values are raw pixels.
        entrustOrderViewHolder.buySellTypeText.setPadding(6, 2, 6, 2);
        entrustOrderViewHolder.tradeTypeText.setText(order.ware_name);
        entrustOrderViewHolder.timeText.setText(FormatUtils.formatTime(order.entrust_time));
        // Html.fromHtml renders the markup inside the formatted string resource; the int count
        // goes in through String.valueOf.
        entrustOrderViewHolder.tradeValueText.setText(Html.fromHtml(context.getResources().getString(R.string.trade_order_num, String.valueOf(order.num))));
        entrustOrderViewHolder.priceText.setText(Html.fromHtml(context.getResources().getString(R.string.trade_order_price, order.price)));
        entrustOrderViewHolder.dealAvgPriceText.setText(Html.fromHtml(context.getResources().getString(R.string.trade_order_deal_avg_price, order.deal_avg_price)));
        entrustOrderViewHolder.dealValueText.setText(Html.fromHtml(context.getResources().getString(R.string.trade_order_deal_num, String.valueOf(order.deal_num))));
        entrustOrderViewHolder.tmpMoneyText.setText(Html.fromHtml(context.getResources().getString(R.string.trade_order_tmp_money, order.tmp_money)));
        entrustOrderViewHolder.stateText.setText(order.status_desc);
        // Every status branch sets the cancel button's visibility and the last line's text,
        // because holders are reused and a branch that skipped a setter would show the previous
        // row's value.
        if (order.entrust_status == 1 || order.entrust_status == 2) {
            if (listType == 1) {
                entrustOrderViewHolder.cancelButton.setVisibility(View.GONE);
                entrustOrderViewHolder.stateText.setTextColor(context.getResources().getColor(R.color.gray_99));
                entrustOrderViewHolder.bailMoneyText.setText(Html.fromHtml(context.getResources().getString(R.string.trade_order_bail_money, order.bail_money)));

            } else {
                entrustOrderViewHolder.cancelButton.setVisibility(View.VISIBLE);
                entrustOrderViewHolder.stateText.setText("");
                entrustOrderViewHolder.bailMoneyText.setText(Html.fromHtml(context.getResources().getString(R.string.trade_order_bail_money, order.bail_money)));

            }
        } else if (order.entrust_status == 3) {
            entrustOrderViewHolder.cancelButton.setVisibility(View.GONE);
            entrustOrderViewHolder.stateText.setTextColor(context.getResources().getColor(R.color.trade_txt_yellow));
            entrustOrderViewHolder.bailMoneyText.setText(Html.fromHtml(context.getResources().getString(R.string.trade_order_deal_time, FormatUtils.formatTime(order.deal_time))));

        } else {
            entrustOrderViewHolder.cancelButton.setVisibility(View.GONE);
            entrustOrderViewHolder.stateText.setTextColor(context.getResources().getColor(R.color.gray_99));
            entrustOrderViewHolder.bailMoneyText.setText(Html.fromHtml(context.getResources().getString(R.string.trade_order_cancel_time, FormatUtils.formatTime(order.deal_time))));

        }
        // 撤单前弹出确认框
        entrustOrderViewHolder.cancelButton.setOnClickListener(EntrustOrderCancelListener.create(this, order));
        // A date header appears on the first row and wherever the day differs from the row above.
        // For example, orders at 09:00 and 15:00 on the same day show one header, above the 09:00
        // row only. This assumes the list is grouped by day.
        if (listType != 0) {
            String time = DateUtils.formatTime(order.entrust_time, "yyyy年MM月dd日");
            // position == 0 is checked first, so orders.get(-1) is never evaluated. Days are
            // compared as formatted strings, so the time of day is ignored.
            if (position == 0 || !time.equals(DateUtils.formatTime(orders.get(position - 1).entrust_time, "yyyy年MM月dd日"))) {
                entrustOrderViewHolder.dateText.setVisibility(View.VISIBLE);
                entrustOrderViewHolder.dateText.setText(time);
            } else {
                entrustOrderViewHolder.dateText.setVisibility(View.GONE);
            }
        } else {
            entrustOrderViewHolder.dateText.setVisibility(View.GONE);

        }
    }

    /**
     * The cancel button gets a null listener; only the confirm button's listener, built from this
     * adapter, the dialog and the order, acts on the order.
     */
    void cancel(TradeBean.EntrustOrderBean order) {
        PreciousDialog dialog = new PreciousDialog(context);
        dialog.showDialog(context.getString(R.string.cancel_dialog_title), context.getString(R.string.cancel_dialog_msg),
                context.getString(R.string.cancel), null, context.getString(R.string.confirm), CancelOrderConfirmListener.create(this, dialog, order));
    }

    /**
     * Closes the dialog before reporting. Any exception from either step is printed and swallowed,
     * so it never reaches the click handler.
     */
    void confirmCancel(PreciousDialog dialog, TradeBean.EntrustOrderBean order) {
        try {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel(order.entrust_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        return orders.size();
    }

    
    /**
     * Looks up each child view once per inflated row, so binds avoid repeated findViewById calls.
     */
    public static final class EntrustOrderViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView tradeTypeText;
        public TextView buySellTypeText;
        public TextView timeText;
        public TextView tradeValueText;
        public TextView priceText;
        public TextView dealValueText;
        public TextView bailMoneyText;
        public Button cancelButton;
        public TextView stateText;
        public TextView dealAvgPriceText;
        public TextView tmpMoneyText;

        public EntrustOrderViewHolder(View rootview) {
            super(rootview);
            dateText = (TextView) rootview.findViewById(R.id.tv_date);
            tradeTypeText = (TextView) rootview.findViewById(R.id.tv_trade_type);
            buySellTypeText = (TextView) rootview.findViewById(R.id.buy_sell_type);
            timeText = (TextView) rootview.findViewById(R.id.tv_time);
            tradeValueText = (TextView) rootview.findViewById(R.id.tv_trade_value);
            priceText = (TextView) rootview.findViewById(R.id.tv_price);
            dealValueText = (TextView) rootview.findViewById(R.id.tv_deal_value);
            bailMoneyText = (TextView) rootview.findViewById(R.id.tv_bail_money);
            cancelButton = (Button) rootview.findViewById(R.id.btn_cancel);
            stateText = (TextView) rootview.findViewById(R.id.tv_state);
            dealAvgPriceText = (TextView) rootview.findViewById(R.id.tv_deal_avg_price);
            tmpMoneyText = (TextView) rootview.findViewById(R.id.tv_tmp_money);
        }
    }

    /**
     * Receives the entrust_id of an order whose cancellation the user confirmed.
     */
    interface CancelListener {
        void onCancel(String entrustId);
    }
}
