// Stand-in for the Alibaba (Aliyun) feedback SDK, which no registry here serves: a plain stand-in with
// only the members the app calls; no feedback service is rebuilt.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAPI {
    /** The application context, set by init. */
    public static Context mContext;
    static Map<String, String> uiCustomInfo = new HashMap<>();

    public static void init(Application application, String appKey, String appSecret) {
        mContext = application.getApplicationContext();
    }

    /** Options of the feedback page, such as pageTitle. */
    public static void setUICustomInfo(Map<String, String> info) {
        uiCustomInfo = info == null ? new HashMap<String, String>() : new HashMap<>(info);
    }

    public static void openFeedbackActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
