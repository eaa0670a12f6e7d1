/*
 * Receives the share SDK's complete, error and cancel callbacks and forwards each to an optional
 * ShareListener. Every path ends by setting sharing to false, whether or not a listener is
 * registered, and errors go through notifyError so that reset happens in one place.
 */
package com.dorlezo.sharelib.callback;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

public final class ShareActionHandler {
    public static ShareActionHandler instance;
    public boolean sharing;
    public ShareListener listener;
    /**
     * Routes the SDK's three outcomes to listener, which may be null; each branch still clears
     * sharing afterwards.
     */
    public PlatformActionListener actionListener = new PlatformActionListener() {
        @Override
        public final void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (ShareActionHandler.this.listener != null) {
                PlatformDb db = platform.getDb();
                ShareListener shareListener = ShareActionHandler.this.listener;
                db.getToken();
                db.getUserId();
                shareListener.onComplete2(platform);
            }
            ShareActionHandler.this.sharing = false;
        }

        @Override
        public final void onError(Platform platform, int i, Throwable th) {
            ShareActionHandler shareActionHandler = ShareActionHandler.this;
            platform.getName();
            // Delegates so the listener call and the sharing reset for errors stay in notifyError.
            shareActionHandler.notifyError(i, th);
        }

        @Override
        public final void onCancel(Platform platform, int i) {
            if (ShareActionHandler.this.listener != null) {
                ShareActionHandler.this.listener.onCancel2();
            }
            ShareActionHandler.this.sharing = false;
        }
    };

    public interface ShareListener {
        void onCancel2();

        void onError2(int i);

        void onComplete2(Platform platform);
    }

    /**
     * Passes only the error code on to the listener, then clears sharing even when no listener is
     * set.
     */
    public final void notifyError(int i, Throwable th) {
        if (this.listener != null) {
            if (th == null) {
                Throwable existError;
                // Chooses a message by code when no throwable is given: 101 means the app is not
                // installed, 102 means the jar was not imported, and any other code means an
                // unknown error.
                switch (i) {
                    case 101:
                        existError = new Throwable("应用程序未安装");
                        break;
                    case 102:
                        existError = new Throwable("未导入Jar包");
                        break;
                    default:
                        existError = new Throwable("未知错误");
                        break;
                }
            }
            this.listener.onError2(i);
        }
        this.sharing = false;
    }
}
