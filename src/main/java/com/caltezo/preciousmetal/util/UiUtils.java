package com.caltezo.preciousmetal.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Utilities for UI implementation.
 */
public final class UiUtils {

    /**
     * Unwrap the context until its activity is found.
     *
     * @param context The context. Maybe a context of activity.
     * @return The activity of the context.
     */
    public static Activity getActivity(Context context) {
        // Activity is itself a ContextWrapper, so the check inside the loop sees it before
        // unwrapping further. Returns null for null input or when the chain ends without an
        // activity.
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }

        return null;
    }
    /**
     *防抖动的点击事件监听器
     */
    public static void setDebouncedClickListener(final View targetView, final View.OnClickListener listener) {
        RxView.clicks(targetView)
                .throttleFirst(1200L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The listener always gets targetView, not the emitted item.
                        listener.onClick(targetView);
                    }
                });
    }
}
