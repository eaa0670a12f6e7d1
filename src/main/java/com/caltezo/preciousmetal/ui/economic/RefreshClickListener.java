/*
 * Click listener, set on the error view, that reloads the first page of events through the
 * activity's refreshData; instances come from the static create method.
 */
package com.caltezo.preciousmetal.ui.economic;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    private final EconomicCalendarActivity activity;

    private RefreshClickListener(EconomicCalendarActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(EconomicCalendarActivity activity) {
        return new RefreshClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.refreshData();
    }
}
