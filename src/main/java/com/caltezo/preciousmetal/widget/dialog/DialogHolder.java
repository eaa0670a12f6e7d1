/*
 * Per-load state for a loading PreciousDialog: show and reset actions share one holder, reading
 * enabled and shown and owning the single dialog instance.
 */
package com.caltezo.preciousmetal.widget.dialog;

import com.caltezo.preciousmetal.optional.RxCache;

import rx.functions.Action1;

/**
 * 单次加载过程中控制loading {@link PreciousDialog}显示的Holder实体。
 */
public final class DialogHolder {
    /**
     * 是否允许dialog显示。
     */
    public boolean enabled;
    /**
     * 是否已请求显示dialog。
     */
    public boolean shown;
    /**
     * 当前显示的loading dialog。
     */
    public PreciousDialog dialog;

    /**
     * The default handler ignores every throwable; callers may replace it.
     */
    public Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };

    /**
     * Returns the holder to its starting state: it clears RxCache entries keyed by this holder,
     * turns off enabled and shown, then dismisses the dialog.
     */
    public void reset() {
        RxCache.clearCache(this);
        enabled = false;
        shown = false;
        dismissDialog();
    }

    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so the next ShowDialogAction builds
            // a new dialog instead of returning early.
            dialog = null;
        }
    }
}
