/*
 * Click listener that hides the calendar container by starting the activity's hide animation,
 * which sets the container to GONE when it ends.
 */
package com.caltezo.preciousmetal.ui.economic;

import android.view.View;

final class HideCalendarClickListener implements View.OnClickListener {
    private final EconomicCalendarActivity activity;

    private HideCalendarClickListener(EconomicCalendarActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(EconomicCalendarActivity activity) {
        return new HideCalendarClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.hideAnimator.start();
    }
}
