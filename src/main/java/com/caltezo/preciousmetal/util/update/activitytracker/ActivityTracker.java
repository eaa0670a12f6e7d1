/*
 * Process-wide singleton: register attaches ActivityTrackerCallbacks to the Application, and
 * UpdateManager's force-exit handler iterates the public activities map to finish each stored
 * Activity. Each call to register attaches another callbacks object.
 */
package com.caltezo.preciousmetal.util.update.activitytracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ActivityTracker {
    private static ActivityTracker instance = new ActivityTracker();
    public Map<String, Activity> activities = new HashMap<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public static void register(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityTrackerCallbacks());
    }
}
