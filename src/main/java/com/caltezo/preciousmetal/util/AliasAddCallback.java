/*
 * A Umeng alias-add callback built through a static factory. It keeps the alias, but onMessage
 * ignores the result, so success and failure are handled alike.
 */
package com.caltezo.preciousmetal.util;

import com.umeng.message.UTrack;

/**
 * Callback of the alias adding task.
 */
final class AliasAddCallback implements UTrack.ICallBack {

    private final String alias;

    private AliasAddCallback(String alias) {
        this.alias = alias;
    }

    @Override
    public final void onMessage(boolean isSuccess, String message) {
    }

    public static UTrack.ICallBack create(String alias) {
        return new AliasAddCallback(alias);
    }
}
