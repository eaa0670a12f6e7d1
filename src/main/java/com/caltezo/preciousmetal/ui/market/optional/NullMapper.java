/*
 * A stateless Func1 that maps any input to null; MarketModel uses it in onErrorReturn, so a failed
 * load emits null.
 */
package com.caltezo.preciousmetal.ui.market.optional;

import rx.functions.Func1;

final class NullMapper implements Func1 {
    private static final NullMapper INSTANCE = new NullMapper();

    private NullMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object call(Object object) {
        return null;
    }
}
