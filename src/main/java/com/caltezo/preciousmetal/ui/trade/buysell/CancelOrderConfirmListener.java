/*
 * Click handler for a cancel dialog's confirm button, which passes the dialog and the chosen order
 * to EntrustOrderAdapter.confirmCancel.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

import com.caltezo.preciousmetal.net.impl.trade.TradeBean;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

final class CancelOrderConfirmListener implements View.OnClickListener {
    private final EntrustOrderAdapter adapter;
    private final PreciousDialog dialog;
    private final TradeBean.EntrustOrderBean bean;

    private CancelOrderConfirmListener(EntrustOrderAdapter adapter, PreciousDialog dialog, TradeBean.EntrustOrderBean bean) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.bean = bean;
    }

    /**
     * The constructor is private, so this factory is the only way to get one, typed as a plain
     * OnClickListener.
     */
    public static View.OnClickListener create(EntrustOrderAdapter adapter, PreciousDialog dialog, TradeBean.EntrustOrderBean bean) {
        return new CancelOrderConfirmListener(adapter, dialog, bean);
    }

    @Override
    public void onClick(View v) {
        adapter.confirmCancel(dialog, bean);
    }
}
