package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

/**
 * Click handler forwarding to BuySellView.showOrderTypePopup; the clicked view is ignored.
 */
final class OrderSubmitClickListener implements View.OnClickListener {
    private final BuySellView fragment;

    OrderSubmitClickListener(BuySellView fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.showOrderTypePopup();
    }
}
