/*
 * Forwards a click to handleClickFour on the KLineActivity given to create. The listener keeps
 * that activity for its whole life and ignores the clicked view.
 */
package com.caltezo.preciousmetal.ui.trade.kline;

import android.view.View;

final class KLineButtonClickFour implements android.view.View.OnClickListener {
    private final KLineActivity activity;

    private KLineButtonClickFour(KLineActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(KLineActivity activity) {
        return new KLineButtonClickFour(activity);
    }

    @Override
    public void onClick(View view) {
        activity.handleClickFour();
    }
}
