/*
 * Click listener for the error view that restarts the historical earnings list from its first
 * page. Instances come only from the create factory, since the constructor is private.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.historicalearnings;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

    private ReloadClickListener(HistoricalEarningsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(HistoricalEarningsFragment fragment) {
        return new ReloadClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // loadFirstPage hides the error view again before the new request starts.
        fragment.loadFirstPage();
    }

    private final HistoricalEarningsFragment fragment;

}
