/*
 * Action that reloads the goods fee list every time it is called, ignoring the value it receives;
 * GoodsFeeFragment subscribes it to bus events.
 */
package com.caltezo.preciousmetal.ui.mine.margingoodsfee.feelist;

final class ReloadAction implements rx.functions.Action1 {
    private final GoodsFeeFragment fragment;

    ReloadAction(GoodsFeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        fragment.reload();
    }
    
}
