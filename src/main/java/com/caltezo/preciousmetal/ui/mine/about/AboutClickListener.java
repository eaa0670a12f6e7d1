/*
 * Adapts a throttled RxView click emission to AboutActivity.onClick, ignoring the emitted value
 * and passing the view captured at construction.
 */
package com.caltezo.preciousmetal.ui.mine.about;

import android.view.View;

import rx.functions.Action1;

final class AboutClickListener implements Action1 {
    private final AboutActivity activity;
    private final View clickedView;

    AboutClickListener(AboutActivity activity, View clickedView) {
        this.activity = activity;
        this.clickedView = clickedView;
    }

    @Override
    public void call(Object o) {
        activity.onClick(clickedView);
    }
}
