/*
 * Sends the list, detail and repeal requests through ApiService proxies. Each call invokes the
 * callback's showLoading before subscribing and hideLoading on success or API error, then forwards
 * the result. Only the list load reports failures through onError; the detail and repeal loads
 * just hide loading. Every Subscription is kept, so dismiss can cancel all requests made so far.
 */
package com.caltezo.preciousmetal.ui.trade.profitstop.mvp;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.ProfitStopBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopDetailBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopRepealBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.ui.base.DialogView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public final class ProfitStopModelImpl implements ProfitStopContract.ProfitStopModel {

    /**
     * The list grows by one per request and is emptied only by dismiss; finished subscriptions
     * stay in it until then.
     */
    private List<Subscription> subscriptions;

    public ProfitStopModelImpl() {
        subscriptions = new ArrayList<>();
    }

    @Override
    public void dismiss() {
        // Null and already-unsubscribed entries are skipped. Clearing afterwards makes a second
        // dismiss a no-op.
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    @Override
    public void loadProfitStop2(final int type, ProfitStopBean.ProfitStopReq req, final ProfitStopCallback callback) {

        // For the presenter's callback, showLoading also hides the error view before the request
        // starts.
        callback.showLoading();
        Observable observable = ServiceProxyFactory.createService(ApiService.class)
                .loadProfitStop(req);
        Subscription subscription = observable.subscribe(new LoadingSubscriber() {
            @Override
            public void onSuccess(Object o) {
                // The response is cast to ProfitStopResp; any other type throws
                // ClassCastException.
                ProfitStopBean.ProfitStopResp resp = (ProfitStopBean.ProfitStopResp) o;
                callback.hideLoading();
                // type is passed through unchanged as dir, which chooses first-load, refresh or
                // load-more handling.
                callback.onProfitStopsLoaded(resp, type);
            }

            @Override
            public boolean onApiError(ApiException e) {
                callback.hideLoading();
                // Only the list load forwards API errors, letting the presenter end the refresh
                // and possibly show the error view.
                callback.onError(e);
                return false;
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void loadProfitStopDetail2(final ProfitStopBean.ProfitStop profitStop, ProfitStopDetailBean.ProfitStopDetailReq req,
                                      final ProfitStopCallback callback) {
        callback.showLoading();
        Observable observable = ServiceProxyFactory
                .createService(ApiService.class).loadProfitStopDetail(req);
        Subscription subscription = observable.subscribe(new LoadingSubscriber() {
            @Override
            public void onSuccess(Object o) {
                ProfitStopDetailBean.ProfitStopDetailResp resp = (ProfitStopDetailBean.ProfitStopDetailResp) o;
                callback.hideLoading();
                // The original item is passed back so the callback can attach the detail to it.
                callback.onDetailLoaded(resp, profitStop);
            }

            @Override
            public boolean onApiError(ApiException e) {
                callback.hideLoading();
                // A failed detail load only hides loading; no error state is shown.
                return false;
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void repealProfitStop(ProfitStopRepealBean.ProfitStopRepealReq req, final ProfitStopCallback callback) {
        callback.showLoading();
        Observable observable = ServiceProxyFactory
                .createService(ApiService.class).loadProfitStopRepeal(req);
        Subscription subscription = observable.subscribe(new LoadingSubscriber() {

            @Override
            public void onSuccess(Object o) {
                callback.hideLoading();
                // The response body is ignored, and success alone triggers the callback's toast
                // and reload.
                callback.onRepealSuccess();
            }

            @Override
            public boolean onApiError(ApiException e) {
                callback.hideLoading();
                return false;
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * showLoading and hideLoading come from DialogView; the four methods here carry results and
     * errors back to the presenter.
     */
    public interface ProfitStopCallback extends DialogView {
        void onRepealSuccess();

        void onError(ApiException e);

        void onProfitStopsLoaded(ProfitStopBean.ProfitStopResp resp, int dir);

        void onDetailLoaded(ProfitStopDetailBean.ProfitStopDetailResp resp, ProfitStopBean.ProfitStop profitStop);
    }
}
