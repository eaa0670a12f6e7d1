// Stand-in for ShareSDK (Mob) and its OnekeyShare, which no registry here serves: a plain stand-in with
// only the members the app calls; no platform is reached.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Knows the platforms below by their ShareSDK names; each name has one Platform. */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new LinkedHashMap<>();

    static {
        for (String name : new String[]{"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo", "ShortMessage"}) {
            platforms.put(name, new Platform(name));
        }
    }

    /** Nothing to set up or release in the stand-in. */
    public static void closeDebug() {
    }

    public static void initSDK(Context context) {
    }

    public static void stopSDK() {
    }

    public static void stopSDK(Context context) {
    }

    /** The platform of that name, or null when the SDK has none. */
    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }

    public static Platform[] getPlatformList() {
        return platforms.values().toArray(new Platform[0]);
    }
}
