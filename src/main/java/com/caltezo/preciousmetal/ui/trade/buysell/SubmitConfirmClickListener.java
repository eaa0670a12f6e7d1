package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

/**
 * Confirm button of the order dialog: passes the price and amount the dialog showed on to
 * BuySellView.confirmOrder.
 */
final class SubmitConfirmClickListener implements View.OnClickListener {
    private final BuySellView view;
    private final PreciousDialog dialog;
    private final double price;
    private final int num;

    SubmitConfirmClickListener(BuySellView view, PreciousDialog dialog, double price, int num) {
        this.view = view;
        this.dialog = dialog;
        this.price = price;
        this.num = num;
    }

    @Override
    public final void onClick(View v) {
        view.confirmOrder(dialog, price, num);
    }
}
