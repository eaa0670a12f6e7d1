/*
 * Fetches exchange info from the API service and hands the response to a callback. The callback's
 * loading indicator is hidden whether the request succeeds or reports an API error.
 */
package com.caltezo.preciousmetal.ui.mine.manageexchange;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.bean.ExchangeManageBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.ui.base.DialogView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public final class ExchangeManageModel implements ExchangeManageContract.Model {

    private List<Subscription> subscriptions = new ArrayList<>();

    @Override
    public final void dismiss() {
        for (Subscription subscription : subscriptions) {
            if (subscription != null && subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    @Override
    public final void loadExchangeInfo2(final ExchangeInfoCallback callback) {
        final Observable request =
                ServiceProxyFactory.createService(ApiService.class).loadExchangeInfo();
        request.subscribe(new LoadingSubscriber() {
            @Override
            public final void onSuccess(Object o) {
                // The success value arrives untyped and is cast to the response bean. hideLoading
                // runs before onExchangeInfo, so the spinner is gone by the time the data is
                // drawn.
                final ExchangeManageBean.Resp result = (ExchangeManageBean.Resp) o;
                callback.hideLoading();
                callback.onExchangeInfo(result);
            }

            @Override
            public final boolean onApiError(ApiException e) {
                callback.hideLoading();
                return false;
            }
        });
    }

    /**
     * Implemented by the presenter, which forwards loading state to the screen and receives the
     * parsed response.
     */
    public interface ExchangeInfoCallback extends DialogView {

        void onExchangeInfo(ExchangeManageBean.Resp resp);

    }

}
