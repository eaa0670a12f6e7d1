/*
 * Handles taps on the transfer history error view by reloading the history from its first page,
 * using the same mode 2 as pull-to-refresh.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final TransferHistoryFragment fragment;

    RetryClickListener(TransferHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void onClick(View v) {
        fragment.loadHistory(2);
    }
}
