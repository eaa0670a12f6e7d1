/*
 * Opens the feedback SDK screen once the feedback permission is granted, styling it first.
 */
package com.caltezo.preciousmetal.ui.mine.about;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

final class AboutFeedbackCallback implements PermissionUtils.PermissionCallback {
    final AboutActivity activity;

    AboutFeedbackCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        Map<String, String> extInfo = new HashMap<>();
        extInfo.put("hideLoginSuccess", "true");
        extInfo.put("themeColor", "#1d1d1d");
        extInfo.put("pageTitle", activity.getString(R.string.mine_feedback));
        extInfo.put("bgColor", "#bc9a63");
        extInfo.put("color", "#ffffff");
        // The UI settings must be set before openFeedbackActivity so the screen uses the
        // mine_feedback title and these colors.
        FeedbackAPI.setUICustomInfo(extInfo);
        FeedbackAPI.openFeedbackActivity(activity);
    }
}
