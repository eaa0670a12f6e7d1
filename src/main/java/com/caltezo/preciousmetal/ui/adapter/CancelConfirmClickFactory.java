/*
 * A click listener bound to one adapter, dialog and order; each click passes all three to
 * DealOrderAdapter.access$3500. create is the only way in, since the constructor is private, and
 * the fields are fixed at creation, so each dialog needs its own listener.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.view.View;

import com.caltezo.preciousmetal.net.bean.DealOrderBean;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

/**
 * Confirm button of the cancel-order dialog: closes the dialog and hands the order to the adapter's
 * listener.
 */
final class CancelConfirmClickFactory implements View.OnClickListener {

    private final DealOrderAdapter adapter;
    private final PreciousDialog dialog;
    private final DealOrderBean.DealOrder order;

    private CancelConfirmClickFactory(DealOrderAdapter adapter, PreciousDialog dialog, DealOrderBean.DealOrder order) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.order = order;
    }

    public static View.OnClickListener create(DealOrderAdapter adapter, PreciousDialog dialog, DealOrderBean.DealOrder order) {
        return new CancelConfirmClickFactory(adapter, dialog, order);
    }

    @Override
    public final void onClick(View view) {
        DealOrderAdapter.access$3500(adapter, dialog, order);
    }
}
