/*
 * Click handler that reruns the first-page history load on the given TransferHistoryActivity and
 * serves as its error view's retry action; instances come only from create.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.view.View;

final class HistoryRetryListener implements View.OnClickListener {

    private final TransferHistoryActivity activity;

    private HistoryRetryListener(TransferHistoryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(TransferHistoryActivity activity) {
        return new HistoryRetryListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.loadHistory();
    }
}
