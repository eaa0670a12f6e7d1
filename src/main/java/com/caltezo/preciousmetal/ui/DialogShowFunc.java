/*
 * Filter predicate that passes a value only when MainActivity has no message dialog or that dialog
 * is not showing.
 */
package com.caltezo.preciousmetal.ui;

import rx.functions.Func1;

final class DialogShowFunc implements Func1 {
    private final MainActivity activity;

    DialogShowFunc(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return activity.dialog == null || !activity.dialog.isShowing();
    }
}
