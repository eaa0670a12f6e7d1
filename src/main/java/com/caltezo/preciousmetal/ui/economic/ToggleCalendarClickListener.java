/*
 * Toggles the calendar container. A visible container runs the hide animation, which ends by
 * setting it GONE. Any other state makes it visible first, so the show animation fading in from
 * alpha 0 can be seen.
 */
package com.caltezo.preciousmetal.ui.economic;

import android.view.View;

final class ToggleCalendarClickListener implements View.OnClickListener {
    private final EconomicCalendarActivity activity;

    private ToggleCalendarClickListener(EconomicCalendarActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(EconomicCalendarActivity activity) {
        return new ToggleCalendarClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        if (activity.mCalendarContainer.getVisibility() == View.VISIBLE) {
            activity.hideAnimator.start();
        } else {
            activity.mCalendarContainer.setVisibility(View.VISIBLE);
            activity.showAnimator.start();
        }
    }
}
