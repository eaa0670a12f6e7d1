/*
 * Click action for the error page that reloads the list through the presenter's refresh.
 */
package com.caltezo.preciousmetal.ui.trade.dealorder.list;

import android.view.View;

import com.caltezo.preciousmetal.R;

import rx.functions.Action1;

final class RetryClickAction implements Action1 {
    private final DealOrderPresenterImpl presenter;
    private final View errorView;

    RetryClickAction(DealOrderPresenterImpl presenter, View errorView) {
        this.presenter = presenter;
        this.errorView = errorView;
    }

    @Override
    public final void call(Object ignore) {
        DealOrderPresenterImpl presenter = this.presenter;
        // Only a view with id v_err triggers a reload. The fragment passes exactly that view, so
        // any other id does nothing.
        switch (errorView.getId()) {
            case R.id.v_err:
                presenter.refresh();
                break;
        }
    }
}
