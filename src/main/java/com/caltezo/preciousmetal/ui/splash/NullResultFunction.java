/*
 * Single shared Kotlin Function1 that ignores its argument and returns null; SplashActivity passes
 * it as the ware-list fetch callback, so the result is discarded.
 */
package com.caltezo.preciousmetal.ui.splash;

/**
 * null 结果
 */
final class NullResultFunction implements kotlin.jvm.functions.Function1 {
    private NullResultFunction() {

    }

    private static final NullResultFunction INSTANCE = new NullResultFunction();

    public static kotlin.jvm.functions.Function1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object invoke(Object o) {
        return null;
    }
}
