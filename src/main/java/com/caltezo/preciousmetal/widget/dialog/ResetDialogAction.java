/*
 * Rx action that ignores its argument, clears shown and dismisses the holder's dialog, but leaves
 * enabled on so later show actions still work.
 */
package com.caltezo.preciousmetal.widget.dialog;

import rx.functions.Action1;

/**
 * 清除显示标记并隐藏dialog。
 */
public final class ResetDialogAction implements Action1 {
    private final DialogHolder holder;

    public ResetDialogAction(DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void call(Object o) {
        holder.shown = false;
        holder.dismissDialog();
    }
}
