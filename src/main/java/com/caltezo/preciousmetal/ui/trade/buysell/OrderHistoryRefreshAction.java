/*
 * RxBus subscriber that reloads OrderHistoryFragment from its first page on each event, ignoring
 * the event's contents.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import rx.functions.Action1;

final class OrderHistoryRefreshAction implements Action1 {
    private final OrderHistoryFragment fragment;

    OrderHistoryRefreshAction(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object event) {
        fragment.refresh();
    }
}
