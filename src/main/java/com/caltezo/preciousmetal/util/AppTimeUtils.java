package com.caltezo.preciousmetal.util;

/**
 * The time the app first started (SplashActivity stores it); messages are counted from it.
 */
public final class AppTimeUtils {

    public static long getAppInitTime() {
        return SPUtils.getLong("app_init_time", 0L);
    }
}
