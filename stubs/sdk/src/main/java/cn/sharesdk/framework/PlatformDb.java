// Stand-in for ShareSDK (Mob) and its OnekeyShare, which no registry here serves: a plain stand-in with
// only the members the app calls; no platform is reached.
package cn.sharesdk.framework;

/** The signed-in user of a platform; empty until the platform authorizes. */
public class PlatformDb {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    void set(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
