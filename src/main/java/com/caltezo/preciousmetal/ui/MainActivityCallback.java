package com.caltezo.preciousmetal.ui;

import com.caltezo.preciousmetal.util.update.UpdateManager;

import rx.functions.Action1;

/**
 * Callback that ignores its argument and runs owner's no-update step (the guide or the ad) on the
 * activity that encloses owner.
 */
final class MainActivityCallback implements Action1 {

    private final UpdateManager.UpdateCallback owner;

    MainActivityCallback(final UpdateManager.UpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object o) {
        owner.onNoUpdate();
    }
}
