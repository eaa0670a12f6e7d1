/*
 * Binds profit/stop orders to RecyclerView rows, and each row can carry its linked entrust order
 * as an expandable detail. The status string picks the header style: READY hides day headers and
 * HIS groups rows by creation day. Row actions go out through ProfitStopListener. Both repeal
 * buttons, throttled through RxView, reach cancelStop via StopCancelAction. The expand control
 * calls requestDetail via DetailClickListener while the stop has no detail bean. A loaded detail
 * without entrust_id triggers showMessage. Expansion state lives on the detail bean, so binding
 * and the click listener read and write one shared flag.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ProfitStopBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopDetailBean;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.DecimalUtils;
import com.caltezo.preciousmetal.widget.NameValueView;
import com.caltezo.preciousmetal.widget.TabBanner;
import com.caltezo.preciousmetal.widget.recycler.ItemClickAdapter;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ProfitStopAdapter extends ItemClickAdapter {

    private Context context;
    /**
     * Read by DetailClickListener and StopCancelAction for exchange_id at click time, not at bind
     * time.
     */
    ProfitStopBean.ProfitStopResp response;
    /**
     * Taken from response.data once in the constructor, so a null response throws there, and a
     * later replacement of response.data is not seen here.
     */
    private List<ProfitStopBean.ProfitStop> stops;
    /**
     * Expected to be READY or HIS. Other non-null values leave the day header as the recycled row
     * had it, and null throws from the string switch.
     */
    private String status;
    /**
     * Public and set by the caller. Every use checks it for null, so without it clicks and
     * messages are dropped.
     */
    public ProfitStopListener listener;

    public ProfitStopAdapter(Context context, ProfitStopBean.ProfitStopResp response, String status) {
        this.context = context;
        this.response = response;
        this.stops = response.data;
        this.status = status;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent; RecyclerView attaches the row itself.
        View inflate = View.inflate(this.context, R.layout.item_profit_stop_history_item, null);
        return new ProfitStopViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder itemHolder, final int position) {
        final ProfitStopBean.ProfitStop profitStop = this.stops.get(position);
        final ProfitStopViewHolder holder = (ProfitStopViewHolder) itemHolder;

        switch (this.status) {
            case "READY":
                holder.dateGroup.setVisibility(View.GONE);
                break;
            case "HIS":
                String time = DateUtils.formatTime(profitStop.created_date, "yyyy年MM月dd日");
                // Example: rows 0 and 1 created on one day and row 2 on the next show headers on
                // rows 0 and 2; row 0 always shows one because position > 0 fails.
                if (position > 0 && time.equals(DateUtils.formatTime(this.stops.get(position - 1).created_date, "yyyy年MM月dd日"))) {
                    holder.dateGroup.setVisibility(View.GONE);
                } else {
                    holder.dateGroup.setVisibility(View.VISIBLE);
                    holder.dateGroupText.setText(time);
                }
                break;
        }

        // Exec and cancel times go through formatTimeOrPlaceholder and created_date through
        // formatTime. Both of the first two strings are built for every row, but each status shows
        // at most one of them.
        String created = DateUtils.formatTime(profitStop.created_date, "HH:mm:ss");
        String execTime = DateUtils.formatTimeOrPlaceholder(profitStop.exec_time, "HH:mm:ss");
        String cancelTime = DateUtils.formatTimeOrPlaceholder(profitStop.cancel_time, "HH:mm:ss");

        holder.breed.setText(profitStop.sware_name);
        holder.time.setText(created);
        holder.surplusValue.setValue(DecimalUtils.formatOrDash(profitStop.up_price));
        holder.stopValue.setValue(DecimalUtils.formatOrDash(profitStop.down_price));
        holder.count.setValue(this.context.getString(R.string.hand, profitStop.num));
        // Wired on every bind, even for statuses that hide the repeal view.
        setThrottledClick(profitStop, holder.repeal);

        // N shows the repeal button and no time. Y and IV show exec time under a trigger-time
        // label and differ only in text colour. C shows cancel time under a cancel-time label.
        // Other values leave des, repeal and dealTime as the previous bind set them.
        switch (profitStop.status) {
            case "N":
                holder.des.setText(profitStop.status_desc);
                holder.des.setTextColor(Color.parseColor("#666666"));
                holder.repeal.setVisibility(View.VISIBLE);
                holder.dealTime.setVisibility(View.GONE);
                break;
            case "Y":
                holder.des.setText(profitStop.status_desc);
                holder.des.setTextColor(Color.parseColor("#f5a623"));
                holder.repeal.setVisibility(View.GONE);
                holder.dealTime.setVisibility(View.VISIBLE);
                holder.dealTime.setName("触发时间");
                holder.dealTime.setValue(execTime);
                break;
            case "IV":
                holder.des.setText(profitStop.status_desc);
                holder.des.setTextColor(Color.parseColor("#666666"));
                holder.repeal.setVisibility(View.GONE);
                holder.dealTime.setVisibility(View.VISIBLE);
                holder.dealTime.setName("触发时间");
                holder.dealTime.setValue(execTime);
                break;
            case "C":
                holder.des.setText(profitStop.status_desc);
                holder.des.setTextColor(Color.parseColor("#666666"));
                holder.repeal.setVisibility(View.GONE);
                holder.dealTime.setVisibility(View.VISIBLE);
                holder.dealTime.setName("撤销时间");
                holder.dealTime.setValue(cancelTime);
                break;
        }

        // An empty or null entrust_order_no hides the detail block and skips the rest of the
        // binding.
        if (TextUtils.isEmpty(profitStop.entrust_order_no)) {
            holder.detailContainer.setVisibility(View.GONE);
        } else {
            holder.detailContainer.setVisibility(View.VISIBLE);
            final ProfitStopDetailBean.ProfitStopDetail profitStopDetail = profitStop.detail;
            // The listener captures the detail reference as it is now. If it is null, clicks keep
            // requesting the detail until the row is bound again after the stop's detail is set.
            holder.expandContainer.setOnClickListener(DetailClickListener.create(this, profitStopDetail, profitStop, position, holder));
            // Restores tab and panel from the bean's isExpanded flag, or collapsed when there is
            // no detail.
            ProfitStopAdapter.bindExpandState(holder, profitStopDetail);

            if (profitStopDetail != null) {
                // A loaded detail with empty entrust_id shows the linked-order-missing message on
                // every bind of this row and hides the block. The early return also skips wiring
                // repealDetail.
                if (TextUtils.isEmpty(profitStopDetail.entrust_id)) {
                    if (this.listener != null) {
                        this.listener.showMessage("关联单不存在!");
                    }
                    holder.detailContainer.setVisibility(View.GONE);
                    return;
                }

                // A null buy_sale throws from the string switch; values other than B and S keep
                // the recycled background.
                switch (profitStopDetail.buy_sale) {
                    case "B":
                        holder.logoDetail.setBackgroundResource(R.drawable.bg_red_radius_2);
                        break;
                    case "S":
                        holder.logoDetail.setBackgroundResource(R.drawable.bg_green_radius_2);
                        break;
                }

                holder.logoDetail.setText(profitStopDetail.type_desc);
                holder.breedDetail.setText(profitStopDetail.ware_name);
                holder.timeDetail.setText(DateUtils.formatTime(profitStopDetail.entrust_time, "HH:mm:ss"));
                holder.orderCountDetail.setValue(context.getString(R.string.hand, profitStopDetail.num));
                holder.tradingCountDetail.setValue(context.getString(R.string.hand, profitStopDetail.deal_num));
                holder.averagePriceDetail.setValue(profitStopDetail.deal_avg_price);
                holder.handlingChargeDetail.setValue(profitStopDetail.tmp_money);
                holder.orderPriceDetail.setValue(profitStopDetail.price);

                // Status 1 shows repeal with no time. Status 2 shows repeal plus deal time. Status
                // 3 shows deal time in the highlight colour without repeal. Status 4 labels the
                // time as cancel time but still reads deal_time. Other statuses leave these views
                // from the previous bind.
                switch (profitStopDetail.entrust_status) {
                    case 1:
                        holder.desDetail.setText(profitStopDetail.status_desc);
                        holder.desDetail.setTextColor(Color.parseColor("#666666"));
                        holder.repealDetail.setVisibility(View.VISIBLE);
                        holder.dealTimeDetail.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.desDetail.setText(profitStopDetail.status_desc);
                        holder.desDetail.setTextColor(Color.parseColor("#666666"));
                        holder.repealDetail.setVisibility(View.VISIBLE);
                        holder.dealTimeDetail.setVisibility(View.VISIBLE);
                        holder.dealTimeDetail.setName("成交时间");
                        holder.dealTimeDetail.setValue(DateUtils.formatTime(profitStopDetail.deal_time, "HH:mm:ss"));
                        break;
                    case 3:
                        holder.desDetail.setText(profitStopDetail.status_desc);
                        holder.desDetail.setTextColor(Color.parseColor("#f5a623"));
                        holder.repealDetail.setVisibility(View.GONE);
                        holder.dealTimeDetail.setVisibility(View.VISIBLE);
                        holder.dealTimeDetail.setName("成交时间");
                        holder.dealTimeDetail.setValue(DateUtils.formatTime(profitStopDetail.deal_time, "HH:mm:ss"));
                        break;
                    case 4:
                        holder.desDetail.setText(profitStopDetail.status_desc);
                        holder.desDetail.setTextColor(Color.parseColor("#666666"));
                        holder.repealDetail.setVisibility(View.GONE);
                        holder.dealTimeDetail.setVisibility(View.VISIBLE);
                        holder.dealTimeDetail.setName("撤销时间");
                        holder.dealTimeDetail.setValue(DateUtils.formatTime(profitStopDetail.deal_time, "HH:mm:ss"));
                        break;
                }

                // The detail's repeal button cancels this same profit stop through cancelStop, not
                // the linked entrust order.
                setThrottledClick(profitStop, holder.repealDetail);
            }
        }
    }

    /**
     * Sets the tab label, the tab's selected state and the panel visibility together, so the three
     * always agree after a bind.
     */
    private static void setExpandedState(ProfitStopViewHolder holder, boolean isExpanded) {
        if (isExpanded) {
            holder.expandTab.setText("收起详情");
            holder.expandTab.setSelected(true);
            holder.detail.setVisibility(View.VISIBLE);
        } else {
            holder.expandTab.setText("展开详情");
            holder.expandTab.setSelected(false);
            holder.detail.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // Counts the list captured at construction, not the current response.data.
        return this.stops.size();
    }

    // Clicks on the view are throttled to one per two seconds before the stop is cancelled
    private void setThrottledClick(ProfitStopBean.ProfitStop profitStop, View view) {
        // throttleFirst passes the first click and drops the rest for two seconds: clicks at 0 s,
        // 1 s and 2.5 s reach StopCancelAction at 0 s and 2.5 s.
        RxView.clicks(view)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new StopCancelAction(this, profitStop));
    }

    /**
     * A missing detail renders collapsed, which matches DetailClickListener treating null as not
     * expanded.
     */
    private static void bindExpandState(ProfitStopViewHolder holder, ProfitStopDetailBean.ProfitStopDetail profitStopDetail) {
        if (profitStopDetail != null) {
            setExpandedState(holder, profitStopDetail.isExpanded);
        } else {
            setExpandedState(holder, false);
        }
    }

    /**
     * Callers in this package pass the response's exchange_id as the int argument.
     */
    public interface ProfitStopListener {
        void requestDetail(ProfitStopBean.ProfitStop profitStop, int i);
        /**
         * deviceId comes from DeviceUtils with the application context, read at click time.
         */
        void cancelStop(ProfitStopBean.ProfitStop profitStop, int i, String deviceId);
        void showMessage(String message);
    }

    /**
     * Holds the stop's own views and the linked-order detail views, looked up once per inflated
     * row.
     */
    final class ProfitStopViewHolder extends ItemClickAdapter.ItemViewHolder {

        FrameLayout dateGroup;
        TextView dateGroupText;
        TextView breed;
        NameValueView surplusValue;
        NameValueView stopValue;
        NameValueView count;
        NameValueView dealTime;
        TextView des;
        TextView repeal;
        TextView time;
        LinearLayout detailContainer;
        LinearLayout detail;
        FrameLayout expandContainer;
        TabBanner expandTab;
        TextView logoDetail;
        TextView breedDetail;
        TextView timeDetail;
        TextView desDetail;
        NameValueView orderCountDetail;
        NameValueView tradingCountDetail;
        NameValueView orderPriceDetail;
        NameValueView averagePriceDetail;
        NameValueView handlingChargeDetail;
        NameValueView dealTimeDetail;
        TextView repealDetail;

        ProfitStopViewHolder(View itemView) {
            super(itemView);
            this.dateGroup = (FrameLayout) itemView.findViewById(R.id.fl_date_group);
            this.dateGroupText = (TextView) itemView.findViewById(R.id.tv_date_group);
            this.breed = (TextView) itemView.findViewById(R.id.tv_breed);
            this.surplusValue = (NameValueView) itemView.findViewById(R.id.nvv_surplus_value);
            this.stopValue = (NameValueView) itemView.findViewById(R.id.nvv_stop_value);
            this.count = (NameValueView) itemView.findViewById(R.id.nvv_count);
            this.dealTime = (NameValueView) itemView.findViewById(R.id.nvv_deal_time);
            this.des = (TextView) itemView.findViewById(R.id.tv_des);
            this.repeal = (TextView) itemView.findViewById(R.id.tv_repeal);
            this.time = (TextView) itemView.findViewById(R.id.tv_time);
            
            this.detailContainer = (LinearLayout) itemView.findViewById(R.id.ll_container_detail);
            this.detail = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            this.expandContainer = (FrameLayout) itemView.findViewById(R.id.fl_expand_container_detail);
            this.expandTab = (TabBanner) itemView.findViewById(R.id.tb_expand_detail);
            this.logoDetail = (TextView) itemView.findViewById(R.id.tv_logo_detail);
            this.breedDetail = (TextView) itemView.findViewById(R.id.tv_breed_detail);
            this.timeDetail = (TextView) itemView.findViewById(R.id.tv_time_detail);
            this.desDetail = (TextView) itemView.findViewById(R.id.tv_des_detail);
            this.orderCountDetail = (NameValueView) itemView.findViewById(R.id.nvv_order_count_detail);
            this.tradingCountDetail = (NameValueView) itemView.findViewById(R.id.nvv_trading_count_detail);
            this.orderPriceDetail = (NameValueView) itemView.findViewById(R.id.nvv_order_price_detail);
            this.averagePriceDetail = (NameValueView) itemView.findViewById(R.id.nvv_average_price_detail);
            this.handlingChargeDetail = (NameValueView) itemView.findViewById(R.id.nvv_handling_charge_detail);
            this.dealTimeDetail = (NameValueView) itemView.findViewById(R.id.nvv_deal_time_detail);
            this.repealDetail = (TextView) itemView.findViewById(R.id.tv_repeal_detail);
        }
    }
}
