/*
 * Shared stateless Action1 that ignores its argument; SplashPicFragment uses it as the doOnNext
 * step of the one-second image timer.
 */
package com.caltezo.preciousmetal.ui.splash;

/**
 * 无操作action
 */
final class NoopOnDelayAction implements rx.functions.Action1 {
    private NoopOnDelayAction() {

    }

    private static final NoopOnDelayAction INSTANCE = new NoopOnDelayAction();

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        //do nothing
    }
}
