package com.caltezo.preciousmetal.ui;

import rx.b.b_2;

/**
 * Callback that ignores its argument and forwards to the activity that encloses owner.
 */
final class MainActivityCallback implements b_2 {

    private final MainActivity$1 owner;

    MainActivityCallback(final MainActivity$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object o) {
        MainActivity.access$3600(owner.this$0);
    }
}
