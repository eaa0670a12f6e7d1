/*
 * A click listener tied to one adapter and one order, made through create since the constructor is
 * private; each click passes both to DealOrderAdapter.access$3400, so a listener is made per bound
 * order.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.view.View;

import com.caltezo.preciousmetal.net.bean.DealOrderBean;

/**
 * Cancel button of an entrust row: asks for confirmation before the order is revoked.
 */
final class DealOrderClickFactory implements View.OnClickListener {

    private final DealOrderAdapter adapter;
    private final DealOrderBean.DealOrder order;

    private DealOrderClickFactory(DealOrderAdapter adapter, DealOrderBean.DealOrder order) {
        this.adapter = adapter;
        this.order = order;
    }

    public static View.OnClickListener create(DealOrderAdapter adapter, DealOrderBean.DealOrder order) {
        return new DealOrderClickFactory(adapter, order);
    }

    @Override
    public final void onClick(View view) {
        DealOrderAdapter.access$3400(adapter, order);
    }
}
