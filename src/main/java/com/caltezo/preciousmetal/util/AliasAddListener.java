/*
 * A PushManager.Callback that registers a Umeng push alias of type "OKCOIN" when onComplete fires,
 * and hands its own alias to the add callback.
 */
package com.caltezo.preciousmetal.util;

import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.umeng.message.PushAgent;

/**
 * Callback that adds the push alias.
 */
final class AliasAddListener implements PushManager.Callback {

    private final PushManager owner;
    private final String alias;

    AliasAddListener(PushManager owner, String alias) {
        this.owner = owner;
        this.alias = alias;
    }

    @Override
    public final void onComplete() {
        PushAgent mPushAgent = PushAgent.getInstance(BaseApplication.getContext());
        // owner.userId is read when the callback runs, not when the listener is built, so it uses
        // the value current at completion.
        mPushAgent.addAlias(owner.userId, "OKCOIN", AliasAddCallback.create(alias));
    }
}
