/*
 * Bus event handler that reloads the order list from its first page whenever any value arrives,
 * unless the fragment's presenter is still null.
 */
package com.caltezo.preciousmetal.ui.trade.dealorder.list;

import rx.functions.Action1;

final class DealOrderRefreshAction implements Action1 {
    private final DealOrderFragment fragment;

    DealOrderRefreshAction(DealOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object ignore) {
        if (fragment.presenter != null) {
            fragment.presenter.refresh();
        }
    }
}
