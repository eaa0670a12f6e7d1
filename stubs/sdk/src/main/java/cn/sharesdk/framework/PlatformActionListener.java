// Stand-in for ShareSDK (Mob) and its OnekeyShare, which no registry here serves: a plain stand-in with
// only the members the app calls; no platform is reached.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
