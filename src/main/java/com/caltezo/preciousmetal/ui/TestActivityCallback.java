/*
 * Kotlin Function1 singleton that ignores its argument and always returns Unit, so one shared
 * instance serves wherever a no-op callback is needed.
 */
package com.caltezo.preciousmetal.ui;

import kotlin.jvm.functions.Function1;

final class TestActivityCallback implements Function1 {

    private static final TestActivityCallback INSTANCE = new TestActivityCallback();

    private TestActivityCallback() {
    }

    public static Function1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object invoke(Object result) {
        return kotlin.Unit.INSTANCE;
    }
}
