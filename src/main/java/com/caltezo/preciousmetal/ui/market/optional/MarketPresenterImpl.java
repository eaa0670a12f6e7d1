/*
 * Connects a View2 to a new MarketModel for one fixed market type. show2 asks the view to set up
 * its list and then starts a loading fetch. Results reach the single callback field, which stops
 * the refresh, shows the list and passes it with its type to the optional cache. hide releases the
 * model's RxCache entries.
 */
package com.caltezo.preciousmetal.ui.market.optional;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.optional.OptionalCache;

import java.util.ArrayList;

/**
 * 行情的presenter
 */

public final class MarketPresenterImpl implements MarketContract.Marker {
    MarketContract.Presenter model;
    MarketContract.View2 view;

    int type;

    public MarketPresenterImpl(MarketContract.View2 view2, int marketType) {
        type = marketType;
        view = view2;
        model = new MarketModel();
    }

    @Override
    public final void show2() {
        view.showLoading2();
        model.fetchMarket(type, callback);
    }

    @Override
    public final void hide() {
        model.dismiss();
    }

    /**
     * OptionalFragment also passes this same object for refreshes and page shows, so every
     * response for this screen ends up in the same view.
     */
    MarketModel.MarketCallback callback = new MarketModel.MarketCallback() {
        @Override
        public final void onMarketData(ArrayList<MarketBean.DataBean> data) {
            view.stopRefresh();
            view.showData(data);
        }

        @Override
        public void onMarketDataWithType(ArrayList<MarketBean.DataBean> data, int type) {
            OptionalCache.INSTANCE.updateOptionalState(data, type);
        }

        @Override
        public void onError(ApiException e) {
            // An error only ends the refresh; the list already on screen stays as it was.
            view.stopRefresh();
        }
    };
}
