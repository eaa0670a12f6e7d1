/*
 * Click handler for the expand control of a profit-stop row's linked-order detail. If no detail
 * bean is loaded, it asks the adapter's listener to fetch it, using the adapter's current
 * exchange_id, and leaves the row collapsed. Otherwise it flips the bean's isExpanded flag. That
 * flag is the same one ProfitStopAdapter reads on each bind, so the state survives recycling. The
 * handler then redraws the tab label and detail panel to match.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.view.View;

import com.caltezo.preciousmetal.net.bean.ProfitStopBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopDetailBean;

final class DetailClickListener implements View.OnClickListener {

    private final ProfitStopAdapter adapter;
    private final ProfitStopDetailBean.ProfitStopDetail detail;
    private final ProfitStopBean.ProfitStop stop;
    private final int position;
    private final ProfitStopAdapter.ProfitStopViewHolder holder;

    private DetailClickListener(ProfitStopAdapter adapter, ProfitStopDetailBean.ProfitStopDetail detail, ProfitStopBean.ProfitStop stop, int position, ProfitStopAdapter.ProfitStopViewHolder holder) {
        this.adapter = adapter;
        this.detail = detail;
        this.stop = stop;
        this.position = position;
        this.holder = holder;
    }

    public static View.OnClickListener create(ProfitStopAdapter adapter, ProfitStopDetailBean.ProfitStopDetail detail, ProfitStopBean.ProfitStop stop, int position, ProfitStopAdapter.ProfitStopViewHolder holder) {
        return new DetailClickListener(adapter, detail, stop, position, holder);
    }

    @Override
    public final void onClick(View view) {

        if (detail == null) {
            if (adapter.listener != null)
                adapter.listener.requestDetail(stop, adapter.response.exchange_id);
        } else
            detail.isExpanded = ! detail.isExpanded;

        // A null detail always counts as collapsed, so a first click on an unloaded row only sends
        // the request.
        boolean isExpanded = detail != null && detail.isExpanded;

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
}
