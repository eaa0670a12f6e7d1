/*
 * Resets and reloads the fragment's list on each bus event, and ignores events that arrive before
 * the presenter exists.
 */
package com.caltezo.preciousmetal.ui.trade.profitstop.mvp;

final class RefreshAction implements rx.functions.Action1 {
    private final ProfitStopFragment fragment;

    @Override
    public void call(Object o) {
        if (fragment.presenter != null) {
            fragment.presenter.refresh();
        }
    }

    RefreshAction(ProfitStopFragment fragment) {
        this.fragment = fragment;
    }
}
