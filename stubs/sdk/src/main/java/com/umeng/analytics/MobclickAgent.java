/*
 * Stand-in for Umeng analytics (com.umeng.sdk:analytics), whose classes fail bytecode verification once
 * Robolectric instruments them. Analytics is an outside reporting service: nothing is sent or kept.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
