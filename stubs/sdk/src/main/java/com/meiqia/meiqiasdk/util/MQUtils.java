// Stand-in for the Meiqia customer-service SDK, which no registry here serves: a plain stand-in with
// only the members the app calls; no chat is rebuilt.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

/** Values the SDK keeps in its own preferences file. */
public class MQUtils {
    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("meiqia", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("meiqia", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
