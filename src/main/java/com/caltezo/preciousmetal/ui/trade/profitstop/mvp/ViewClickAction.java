/*
 * Routes throttled clicks by view id: the error view reloads the list from the start, and the
 * history banner opens the history screen. Other ids are ignored.
 */
package com.caltezo.preciousmetal.ui.trade.profitstop.mvp;

import android.view.View;

import com.caltezo.preciousmetal.R;

final class ViewClickAction implements rx.functions.Action1 {
    private final ProfitStopPresenterImpl presenter;
    private final View                    view;

    @Override
    public void call(Object e) {
        switch (view.getId()) {
            case R.id.v_err:
                presenter.refresh();
                break;
            case R.id.tb_profit_stop_history:
                presenter.view.openHistory();
                break;
        }
    }

    ViewClickAction(ProfitStopPresenterImpl presenter, View view) {
        this.presenter = presenter;
        this.view = view;
    }
}
