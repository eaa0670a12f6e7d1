/*
 * Sits between MyExchangeFragment and ExchangePresenterImpl. It requests exchange data for the
 * fixed id "1", forwards the loading state to the view, and passes on the data of a non-null
 * response. show2 reloads and hide cancels pending requests.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.exchange;

import com.caltezo.preciousmetal.net.bean.ExchangeBean;

public final class MyExchangePresenter implements ExchangeContract.ExchangeEmptyView {

    /**
     * Package-private; set once in the constructor.
     */
    ExchangeContract.ExchangeView view;
    private ExchangeContract.ExchangePresenter presenter;

    public MyExchangePresenter(ExchangeContract.ExchangeView view) {
        this.view = view;
        this.presenter = new ExchangePresenterImpl();
    }

    @Override
    public final void show2() {
        this.loadExchange();
    }

    @Override
    public final void hide() {
        this.presenter.dismiss();
    }

    public final void loadExchange() {
        // Each call builds a new callback. When resp or resp.data is null the result is dropped
        // and the screen keeps its earlier contents.
        this.presenter.load("1", new ExchangePresenterImpl.ExchangeCallback() {
            @Override
            public final void showLoading() {
                MyExchangePresenter.this.view.showLoading();
            }

            @Override
            public final void hideLoading() {
                MyExchangePresenter.this.view.hideLoading();
            }

            @Override
            public final void onExchangeLoaded(ExchangeBean.ExchangeResp resp) {
                if (resp != null && resp.data != null)
                    MyExchangePresenter.this.view.showExchange(resp.data);
            }
        });
    }
}
