package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

/**
 * Click handler forwarding to BuySellView.openOrderHistory; the clicked view is ignored.
 */
final class OrderCancelClickListener implements View.OnClickListener {
    private final BuySellView fragment;

    OrderCancelClickListener(BuySellView fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.openOrderHistory();
    }
}
