/*
 * Wraps a WebSocketClient in a Runnable whose run calls the client's connect, so a connect attempt
 * can be posted to an Android Handler with a delay.
 */
package com.caltezo.preciousmetal.net.proxy;

final class ConnectTask implements Runnable {
    private final WebSocketClient owner;

    private ConnectTask(WebSocketClient owner) {
        this.owner = owner;
    }

    /**
     * The constructor is private, so this factory is the only way in, and it returns the plain
     * Runnable type.
     */
    public static Runnable create(WebSocketClient owner) {
        return new ConnectTask(owner);
    }

    @Override
    public final void run() {
        this.owner.connect();
    }
}
