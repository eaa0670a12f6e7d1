/*
 * Rx action that ignores its argument and fully resets the holder, which also turns enabled off,
 * unlike ResetDialogAction.
 */
package com.caltezo.preciousmetal.widget.dialog;

import rx.functions.Action1;

/**
 * 重置{@link DialogHolder}并隐藏dialog。
 */
public final class HideDialogAction implements Action1 {
    private final DialogHolder holder;

    public HideDialogAction(DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void call(Object o) {
        holder.reset();
    }
}
