/*
 * A shared RxJava Action1 that opens MainActivity through ARouter each time it is called, ignoring
 * the emitted value. AppRouter.navigateAfterDelay subscribes it to a 300 ms timer.
 */
package com.caltezo.preciousmetal.util;

import com.alibaba.android.arouter.launcher.ARouter;

import rx.functions.Action1;

/**
 * Action which begin to navigate to the main activity.
 */
final class MainNavigateAction implements Action1 {

    private static final MainNavigateAction instance = new MainNavigateAction();

    private MainNavigateAction() {
    }

    @Override
    public final void call(Object aLong) {
        ARouter.getInstance().build("/bafang/MainActivity").navigation();
    }

    public static Action1 getInstance() {
        return instance;
    }
}
