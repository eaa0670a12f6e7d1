/*
 * Click handler that calls submitOrder on the captured BuySellView; the clicked view is ignored.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

final class OrderResetClickListener implements View.OnClickListener {
    private final BuySellView fragment;

    OrderResetClickListener(BuySellView fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.submitOrder();
    }
}
