/*
 * Sends the request for exchange information and reports its progress to a callback. It calls
 * showLoading before the request, then on success calls hideLoading and passes on the response; on
 * an API error it only calls hideLoading. Each load keeps its subscription so that dismiss can
 * cancel any still running. The list grows with every load until dismiss clears it.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.exchange;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.ExchangeBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.ui.base.DialogView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public final class ExchangePresenterImpl implements ExchangeContract.ExchangePresenter {
    /**
     * Holds one entry per load call and is emptied only by dismiss.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    @Override
    public final void load(final String internal_id, final ExchangeCallback callback) {
        // Loading is shown at once, on the calling thread, before any network work starts.
        callback.showLoading();

        ApiService apiService = ServiceProxyFactory.createService(ApiService.class);
        ExchangeBean.ExchangeReq req = new ExchangeBean.ExchangeReq(internal_id);
        Observable observable = apiService.loadExchangeInfo(req);
        Subscription subscription = observable.subscribe(new LoadingSubscriber() {
            @Override
            public final void onSuccess(Object o) {
                // The cast expects loadExchangeInfo to emit an ExchangeResp; any other type throws
                // ClassCastException here.
                ExchangeBean.ExchangeResp resp = (ExchangeBean.ExchangeResp) o;
                callback.hideLoading();
                callback.onExchangeLoaded(resp);
            }

            @Override
            public final boolean onApiError(ApiException e) {
                callback.hideLoading();
                return false;
            }
        });
        this.subscriptions.add(subscription);
    }

    @Override
    public final void dismiss() {
        for (Subscription subscription : subscriptions) {
            // Null and already finished subscriptions are skipped; clearing afterwards keeps a
            // second dismiss from touching them again.
            if (subscription != null && !subscription.isUnsubscribed())
                subscription.unsubscribe();
        }

        this.subscriptions.clear();
    }


    public interface ExchangeCallback extends DialogView {
        void onExchangeLoaded(ExchangeBean.ExchangeResp resp);
    }


}
