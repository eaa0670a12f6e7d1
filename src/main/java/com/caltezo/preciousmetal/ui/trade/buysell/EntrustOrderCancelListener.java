/*
 * Click handler for an order row's cancel control, which hands that row's order to
 * EntrustOrderAdapter.cancel.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

import com.caltezo.preciousmetal.net.impl.trade.TradeBean;

final class EntrustOrderCancelListener implements View.OnClickListener {
    private final EntrustOrderAdapter adapter;
    private final TradeBean.EntrustOrderBean bean;

    private EntrustOrderCancelListener(EntrustOrderAdapter adapter, TradeBean.EntrustOrderBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    /**
     * Binds the listener to one order; a row needs its own instance.
     */
    public static View.OnClickListener create(EntrustOrderAdapter adapter, TradeBean.EntrustOrderBean bean) {
        return new EntrustOrderCancelListener(adapter, bean);
    }

    @Override
    public void onClick(View v) {
        adapter.cancel(bean);
    }
}
