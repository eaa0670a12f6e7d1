/*
 * Rx action that, while the holder is enabled, marks it shown and opens a cancelable progress
 * dialog if the holder has none yet.
 */
package com.caltezo.preciousmetal.widget.dialog;

import android.content.Context;

import rx.functions.Action1;

/**
 * 在允许显示时，创建并弹出loading dialog。
 */
public final class ShowDialogAction implements Action1 {
    private final Context context;
    private final DialogHolder holder;

    public ShowDialogAction(DialogHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        DialogHolder holder = this.holder;
        Context context = this.context;

        // Does nothing when disabled. shown is set even when a dialog already exists, and the
        // existing dialog is kept rather than replaced.
        if (holder.enabled) {
            holder.shown = true;
            if (holder.dialog != null) {
                return;
            }
            // The dialog is stored before showProgress, so a later call returns early instead of
            // stacking dialogs.
            holder.dialog = new PreciousDialog(context);
            holder.dialog.setCancelable(true);
            holder.dialog.showProgress();
        }
    }
}
