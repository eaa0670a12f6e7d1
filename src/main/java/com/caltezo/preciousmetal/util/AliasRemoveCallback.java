/*
 * A Umeng alias-remove callback that forwards completion to an optional PushManager.Callback,
 * whatever outcome the push service reports.
 */
package com.caltezo.preciousmetal.util;

import com.umeng.message.UTrack;

/**
 * Callback of the alias removing task.
 */
final class AliasRemoveCallback implements UTrack.ICallBack {

    private final PushManager owner;
    private final PushManager.Callback callback;

    private AliasRemoveCallback(PushManager owner, PushManager.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onMessage(boolean isSuccess, String message) {
        // The follow-up runs even when removal failed, so any chained step still runs. A null
        // callback makes this a no-op.
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static UTrack.ICallBack create(PushManager owner, PushManager.Callback callback) {
        return new AliasRemoveCallback(owner, callback);
    }
}
