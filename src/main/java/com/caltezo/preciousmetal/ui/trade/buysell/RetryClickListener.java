/*
 * Click handler for the history page's error view, which reloads the order history from page 0.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final OrderHistoryFragment fragment;

    private RetryClickListener(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so this factory is the only way to get the handler.
     */
    public static View.OnClickListener create(OrderHistoryFragment fragment) {
        return new RetryClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.refresh();
    }
}
