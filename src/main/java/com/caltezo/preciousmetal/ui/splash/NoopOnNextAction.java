/*
 * Shared stateless Action1 that does nothing; it fills the doOnNext step of the two-second
 * navigation timer in SplashPicFragment.
 */
package com.caltezo.preciousmetal.ui.splash;

/**
 * 空行为
 */
final class NoopOnNextAction implements rx.functions.Action1 {
    private NoopOnNextAction() {

    }

    private static final NoopOnNextAction INSTANCE = new NoopOnNextAction();

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        //do nothing
    }
}
