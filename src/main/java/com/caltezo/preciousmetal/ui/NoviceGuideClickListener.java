/*
 * Handles the confirm button of the first-run guide: hides the guide view, stores false under the
 * guide preference so later launches skip the guide, then asks MainActivity to load the screen ad.
 */
package com.caltezo.preciousmetal.ui;

import android.view.View;

import com.caltezo.preciousmetal.util.SPUtils;

final class NoviceGuideClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final View view;

    private NoviceGuideClickListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public static View.OnClickListener create(MainActivity activity, View view) {
        return new NoviceGuideClickListener(activity, view);
    }

    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
        SPUtils.put("novice_guide1.4.0", false);
        activity.loadScreenAd();
    }
}
