/*
 * A Runnable, built through create, that removes the Umeng alias owner.userId of type "OKCOIN"
 * when run. It passes the optional callback to AliasRemoveCallback, which calls it once the push
 * service answers.
 */
package com.caltezo.preciousmetal.util;

import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.umeng.message.PushAgent;

/**
 * Task to remove the push alias.
 */
final class AliasRemoveTask implements Runnable {

    private final PushManager owner;
    private final PushManager.Callback callback;

    private AliasRemoveTask(PushManager owner, PushManager.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        packageAccountPushAliasDelete(owner, callback);
    }

    private static void packageAccountPushAliasDelete(PushManager owner, PushManager.Callback callback) {
        // The application context is used, so the task does not depend on any activity.
        PushAgent mPushAgent = PushAgent.getInstance(BaseApplication.getContext());
        // owner.userId is read at run time, not when the task was created.
        mPushAgent.removeAlias(owner.userId, "OKCOIN", AliasRemoveCallback.create(owner, callback));
    }

    public static Runnable create(PushManager owner, PushManager.Callback callback) {
        return new AliasRemoveTask(owner, callback);
    }
}
