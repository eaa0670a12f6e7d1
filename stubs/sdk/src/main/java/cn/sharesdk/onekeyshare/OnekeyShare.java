// Stand-in for ShareSDK (Mob) and its OnekeyShare, which no registry here serves: a plain stand-in with
// only the members the app calls; no platform is reached.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The share page. The stand-in shows no page and sends nothing: show() builds, for each platform
 * the page would offer, the ShareParams the customize callback fills in, and keeps them for
 * {@link #lastShown()}.
 */
public class OnekeyShare {
    private static Map<String, Platform.ShareParams> lastShown = Collections.emptyMap();
    private final Set<String> hiddenPlatforms = new HashSet<>();
    private ShareContentCustomizeCallback customizeCallback;

    /** No platform client signs in here, so these two change nothing. */
    public void disableSSOWhenAuthorize() {
    }

    public void setSilent(boolean silent) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void show(Context context) {
        Map<String, Platform.ShareParams> shown = new LinkedHashMap<>();
        for (Platform platform : ShareSDK.getPlatformList()) {
            if (hiddenPlatforms.contains(platform.getName())) {
                continue;
            }
            Platform.ShareParams params = new Platform.ShareParams();
            if (customizeCallback != null) {
                customizeCallback.onShare(platform, params);
            }
            shown.put(platform.getName(), params);
        }
        lastShown = Collections.unmodifiableMap(shown);
    }

    /** Platform name to params of the last show(), in the SDK's platform order. */
    public static Map<String, Platform.ShareParams> lastShown() {
        return lastShown;
    }
}
