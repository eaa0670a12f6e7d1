package com.caltezo.preciousmetal.ui.trade.buysell;

/**
 * On each bus event, reloads the order history from the first page.
 */
final class OrderHistoryRefreshAction implements rx.b.b_2 {
    private final OrderHistoryFragment fragment;

    OrderHistoryRefreshAction(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object event) {
        fragment.refresh();
    }
}
