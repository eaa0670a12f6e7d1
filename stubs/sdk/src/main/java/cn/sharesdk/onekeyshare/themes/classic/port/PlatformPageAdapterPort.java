// Stand-in for ShareSDK (Mob) and its OnekeyShare, which no registry here serves: a plain stand-in with
// only the members the app calls; no platform is reached.
package cn.sharesdk.onekeyshare.themes.classic.port;

/** Columns per row of the share page (portrait). */
public class PlatformPageAdapterPort {
    private static int linearSize = 3;

    public static void setLinearSize(int size) {
        linearSize = size;
    }

    public static int getLinearSize() {
        return linearSize;
    }
}
