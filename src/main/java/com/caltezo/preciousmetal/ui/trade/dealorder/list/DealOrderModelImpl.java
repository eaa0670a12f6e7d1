/*
 * Runs the network loads for both order lists and keeps every subscription it starts, so they can
 * be cancelled together. Each load calls the callback's showLoading first. On success it calls
 * hideLoading and then onLoaded with the original action code; on an API error it calls
 * hideLoading and then onError. dismiss ends every request that is still active and empties the
 * list.
 */
package com.caltezo.preciousmetal.ui.trade.dealorder.list;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.AllOrderBean;
import com.caltezo.preciousmetal.net.bean.DealOrderBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.ui.base.DialogView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class DealOrderModelImpl implements DealOrderContract.DealOrderModel {

    /**
     * Grows by one entry per load and is emptied only by dismiss.
     */
    private List<Subscription> pendingRequests = new ArrayList<>();

    @Override
    public void dismiss() {
        // 清除发出的请求监听
        for (Subscription subscription : pendingRequests) {
            // Skips null entries and ones already ended, so unsubscribe runs once per live
            // request.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        pendingRequests.clear();
    }

    @Override
    public void loadDealOrders(final int action, DealOrderBean.DealOrderReq dealOrderReq, final DealOrderLoadCallback callback) {
        callback.showLoading();
        Observable<DealOrderBean.DealOrderResp> orderObs = ServiceProxyFactory.createService(ApiService.class).loadDealOrder(dealOrderReq);
        Subscription orderSubscription = orderObs.subscribe(new LoadingSubscriber<DealOrderBean.DealOrderResp>() {
            @Override
            public void onSuccess(DealOrderBean.DealOrderResp obj) {
                callback.hideLoading();
                callback.onLoaded(obj, action);
            }

            @Override
            public boolean onApiError(ApiException e) {
                callback.hideLoading();
                callback.onError(e);
                return false;
            }
        });
        pendingRequests.add(orderSubscription);
    }

    @Override
    public void loadAllOrders(final int action, AllOrderBean.AllOrderReq allOrderReq, final DealOrderLoadCallback callback) {
        callback.showLoading();
        Observable<DealOrderBean.DealOrderResp> orderObs = ServiceProxyFactory.createService(ApiService.class).loadAllOrder(allOrderReq);
        Subscription orderSubscription = orderObs.subscribe(new LoadingSubscriber<DealOrderBean.DealOrderResp>() {
            @Override
            public void onSuccess(DealOrderBean.DealOrderResp obj) {
                callback.hideLoading();
                callback.onLoaded(obj, action);
            }

            @Override
            public boolean onApiError(ApiException e) {
                callback.hideLoading();
                callback.onError(e);
                return false;
            }
        });
        pendingRequests.add(orderSubscription);
    }

    /**
     * Implemented by the presenter. showLoading and hideLoading come from DialogView and bracket
     * every request.
     */
    public interface DealOrderLoadCallback extends DialogView {
        void onLoaded(DealOrderBean.DealOrderResp response, int action);

        void onError(ApiException e);
    }
}
