package com.caltezo.preciousmetal.ui.trade.profitstop.mvp;

final class RefreshAction implements rx.b.b_2 {
    private final ProfitStopFragment fragment;

    @Override
    public void a(Object o) {
        // Skips the event while the presenter is unset. Otherwise the list reloads from the first
        // page.
        if (fragment.presenter != null) {
            fragment.presenter.refresh();
        }
    }

    RefreshAction(ProfitStopFragment fragment) {
        this.fragment = fragment;
    }
}
