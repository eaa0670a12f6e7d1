/*
 * Restarts the historical earnings list from its first page whenever the RxBus subscription fires,
 * ignoring the emitted value.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.historicalearnings;

import rx.functions.Action1;

final class RefreshAction implements Action1 {

    RefreshAction(HistoricalEarningsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object aBoolean) {
        fragment.loadFirstPage();
    }

    private final HistoricalEarningsFragment fragment;

}
