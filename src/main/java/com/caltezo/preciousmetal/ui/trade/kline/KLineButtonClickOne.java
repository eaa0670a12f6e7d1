/*
 * Forwards a click to handleClickOne on the KLineActivity given to create. The listener keeps that
 * activity for its whole life and ignores the clicked view.
 */
package com.caltezo.preciousmetal.ui.trade.kline;

import android.view.View;

final class KLineButtonClickOne implements android.view.View.OnClickListener {
    private final KLineActivity activity;

    private KLineButtonClickOne(KLineActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(KLineActivity activity) {
        return new KLineButtonClickOne(activity);
    }

    @Override
    public void onClick(View view) {
        activity.handleClickOne();
    }
}
