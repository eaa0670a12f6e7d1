package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

/**
 * Click handler forwarding to BuySellView.goPay; the clicked view is ignored.
 */
final class OrderCloseClickListener implements View.OnClickListener {
    private final BuySellView fragment;

    OrderCloseClickListener(BuySellView fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.goPay();
    }
}
