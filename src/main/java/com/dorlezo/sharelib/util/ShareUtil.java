package com.dorlezo.sharelib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.Map;

public final class ShareUtil {
    /**
     * Sets each package's entry to whether its app is installed.
     */
    public static void configureVisibility(Context context, Map<String, Boolean> pkgVisible) {
        for (Map.Entry<String, Boolean> entry : pkgVisible.entrySet()) {
            entry.setValue(isAppInstalled(context, entry.getKey()));
        }
    }

    /**
     * Sets the entries of installed packages to true; the others keep their value.
     */
    public static void checkAppsInstalled(Context context, HashMap<String, Boolean> apps) {
        for (Map.Entry<String, Boolean> entry : apps.entrySet()) {
            if (isAppInstalled(context, entry.getKey())) {
                entry.setValue(true);
            }
        }
    }

    /**
     * The ShareSDK class of the platform, or null when the SDK has no such platform.
     */
    public static Class<?> getPlatformClass(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        return platform == null ? null : platform.getClass();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
