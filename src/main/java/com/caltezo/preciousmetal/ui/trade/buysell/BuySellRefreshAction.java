package com.caltezo.preciousmetal.ui.trade.buysell;

import rx.functions.Action1;

/**
 * Any emitted value triggers BuySellView.clearAmountInput; the value itself is ignored.
 */
final class BuySellRefreshAction implements Action1 {
    private final BuySellView fragment;

    BuySellRefreshAction(BuySellView fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object ignore) {
        fragment.clearAmountInput();
    }
}
