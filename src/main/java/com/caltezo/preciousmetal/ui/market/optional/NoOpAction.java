/*
 * A stateless Action1 whose call ignores its argument; getInstance returns the same single
 * instance every time.
 */
package com.caltezo.preciousmetal.ui.market.optional;

import rx.functions.Action1;

final class NoOpAction implements Action1 {
    private static final NoOpAction INSTANCE = new NoOpAction();

    private NoOpAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object object) {
    }
}
