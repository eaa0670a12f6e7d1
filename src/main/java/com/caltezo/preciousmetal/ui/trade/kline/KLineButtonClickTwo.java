/*
 * Forwards a click to handleClickTwo on the KLineActivity given to create. The listener keeps that
 * activity for its whole life and ignores the clicked view.
 */
package com.caltezo.preciousmetal.ui.trade.kline;

import android.view.View;

final class KLineButtonClickTwo implements android.view.View.OnClickListener {
    private final KLineActivity activity;

    private KLineButtonClickTwo(KLineActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(KLineActivity activity) {
        return new KLineButtonClickTwo(activity);
    }

    @Override
    public void onClick(View view) {
        activity.handleClickTwo();
    }
}
