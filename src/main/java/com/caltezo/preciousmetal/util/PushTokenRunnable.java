/*
 * A deferred task that asks the PushManager to add the given alias through an AliasAddListener,
 * but only when the manager's userId is non-empty; otherwise running it does nothing.
 */
package com.caltezo.preciousmetal.util;

import android.text.TextUtils;

final class PushTokenRunnable implements Runnable {
    private final PushManager manager;
    private final String alias;

    @Override
    public void run() {
        PushManager manager = this.manager;
        String alias = this.alias;
        if (!TextUtils.isEmpty(manager.userId)) {
            manager.runAsync(new AliasAddListener(manager, alias));
        }
    }

    private PushTokenRunnable(PushManager manager, String alias) {
        this.manager = manager;
        this.alias = alias;
    }

    public static Runnable create(PushManager manager, String alias) {
        return new PushTokenRunnable(manager, alias);
    }
}
