/*
 * Singleton Runnable that shuts down the shared WebSocketClient: it clears RxCache entries for the
 * client, closes the socket with normal-closure code 1000 and then cancels it, removes all handler
 * callbacks, and sets the started, connected and reconnectScheduled flags to false.
 */
package com.caltezo.preciousmetal.ui.base;

import com.caltezo.preciousmetal.net.proxy.WebSocketClient;
import com.caltezo.preciousmetal.optional.RxCache;

final class LogoutRunnable implements Runnable {
    private static final LogoutRunnable instance = new LogoutRunnable();

    @Override
    public final void run() {
        WebSocketClient s = WebSocketClient.SocketHolder.getInstance();
        RxCache.clearCache(s);
        if (s.socket != null) {
            s.socket.close(1000, "good bye");
            s.socket.cancel();
            s.socket = null;
        }
        if (s.handler != null) {
            s.handler.removeCallbacksAndMessages(null);
            s.handler = null;
        }
        s.started = false;
        s.connected = false;
        s.reconnectScheduled = false;
    }


    private LogoutRunnable() {
    }

    public static Runnable getInstance() {
        return instance;
    }
}
