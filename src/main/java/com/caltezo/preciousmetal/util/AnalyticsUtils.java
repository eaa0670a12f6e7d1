/*
 * Sends a custom Umeng analytics event with the given id and string attributes, always against the
 * application context.
 */
package com.caltezo.preciousmetal.util;

import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public final class AnalyticsUtils {

    public static void reportEvent(String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(BaseApplication.getContext(), eventId, map);
    }

}
