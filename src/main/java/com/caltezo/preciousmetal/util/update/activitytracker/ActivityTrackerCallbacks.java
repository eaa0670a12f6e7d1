/*
 * Adds each created activity to ActivityTracker's activities, keyed by its toString(), and removes
 * it by the same key when it is destroyed.
 */
package com.caltezo.preciousmetal.util.update.activitytracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps ActivityTracker.activities in step with the live activities, so a cancelled forced update
 * can finish them all.
 */
final class ActivityTrackerCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Both sides key by activity.toString(), so an entry is removed only if that string
        // matches the one it was stored under.
        ActivityTracker.getInstance().activities.put(activity.toString(), activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing on destroy keeps finished activities out of the map, so it never holds them.
        ActivityTracker.getInstance().activities.remove(activity.toString());
    }
}
