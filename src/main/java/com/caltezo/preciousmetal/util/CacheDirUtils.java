/*
 * Builds the path of a Cache/ directory, preferring shared external storage and falling back to
 * the app's private cache, and creates it if needed; callers get null when it cannot be created.
 */
package com.caltezo.preciousmetal.util;

import android.os.Environment;

import com.caltezo.preciousmetal.ui.base.BaseApplication;

import java.io.File;

/**
 * 缓存目录工具类
 */
public final class CacheDirUtils {

    public static String getCachePath() {
        StringBuilder path = new StringBuilder();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("OK")
                    .append(File.separator);
        } else {
            File cacheDir = BaseApplication.getContext().getCacheDir();
            path.append(cacheDir == null ? null : cacheDir.getAbsolutePath() + "/");
        }
        path.append("Cache").append(File.separator);
        boolean success = true;
        File file = new File(path.toString());
        if (!file.exists() || !file.isDirectory()) {
            success = file.mkdirs();
        }
        // A path that already exists as a plain file makes mkdirs fail, so that case also returns
        // null.
        return success ? path.toString() : null;
    }
}
