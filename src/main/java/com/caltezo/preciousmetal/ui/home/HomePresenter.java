/*
 * Network model for the home screen. loadHome fetches home data and forwards non-null results;
 * setCallback loads quotes for at most six saved codes, then reloads them on every RxBus event
 * with code 1029. Requests are tied to RxCache under this instance: slot 1 holds the quote request
 * and slot 2 the event subscription. release removes slot 2 when a request can be built, and
 * dismiss clears every entry for this instance.
 */
package com.caltezo.preciousmetal.ui.home;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.HomeBean;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.proxy.ApiCallback;
import com.caltezo.preciousmetal.net.proxy.ServiceFactory;
import com.caltezo.preciousmetal.optional.OptionalCache;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.LoadingView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rx.Observable;

public final class HomePresenter implements HomeContract.HomeModel {

    @Override
    public void loadHome(final HomeBean.HomeReq req, final HomeDataListener listener) {
        ApiService service = ServiceProxyFactory.createService(ApiService.class);
        Observable observable = service.loadHomeData(req)
                .lift(RxCache.cacheOn(this));
        observable.subscribe(new LoadingSubscriber<HomeBean.HomeResp>() {
            @Override
            public void onSuccess(HomeBean.HomeResp result) {
                if (result == null) {
                    return;
                }
                if (listener != null) {
                    listener.onHomeLoaded(result);
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                if (listener != null) {
                    listener.onError(e);
                }
                return false;
            }

        });
    }

    @Override
    public void setCallback(final MarketDataListener listener) {
        loadMarket(listener);
        // 收到事件后重新加载行情
        Observable observable = RxBus.observeCode(new int[]{1029})
                .lift(RxCache.cacheOnSlot(this, 2));
        RxBus.EventSubscriber subscriber = new RxBus.EventSubscriber() {
            @Override
            public void onEvent(Object event) {
                loadMarket(listener);
            }
        };
        observable.subscribe(subscriber);
    }

    void loadMarket(final MarketDataListener listener) {
        MarketBean.MarketReq req = buildMarketReq();
        // With no request to send, the listener gets an empty list through onMarketLoaded only;
        // onMarketCached is not called.
        if (req == null) {
            listener.onMarketLoaded(new ArrayList<MarketBean.DataBean>());

        } else {
            ApiService service = ServiceFactory.createService(ApiService.class);
            // Request errors are mapped to a null value by NullMapper, and the call is stored in
            // RxCache slot 1.
            Observable observable = service.loadMarket(req)
                    .onErrorReturn(NullMapper.getInstance())
                    .lift(RxCache.cacheOnSlot(this, 1));
            ApiCallback<MarketBean.MarketResp> subscriber = new ApiCallback<MarketBean.MarketResp>() {
                @Override
                public void onResult(MarketBean.MarketResp result) {
                    // Only results with type 1 reach the listener, and each goes to onMarketLoaded
                    // and onMarketCached with the same list.
                    if (listener != null && result.type == 1) {
                        listener.onMarketLoaded(result.data);
                        listener.onMarketCached(result.data);
                    }
                }

                @Override
                public boolean onApiError(ApiException apiException) {
                    if (listener != null) {
                        listener.onError(apiException);
                    }
                    return false;
                }
            };
            observable.subscribe(subscriber);
        }
    }

    private static MarketBean.MarketReq buildMarketReq() {
        // Codes come from the optional list in the map's key order; with 9 saved codes only the
        // first six are sent.
        LinkedHashMap<String, ?> cacheMap = OptionalCache.INSTANCE.getCacheForKey(OptionalCache.INSTANCE.getOptionalListKey());
        ArrayList<String> codeList = new ArrayList<>(cacheMap.keySet());
        // 最多取前 6 个代码
        if (cacheMap.size() > 6) {
            codeList = new ArrayList<>(codeList.subList(0, 6));
        }
        // Returns null only when the optional list is not the default one and has no codes; a
        // default list with no codes still yields a request with an empty code list.
        if (!OptionalCache.INSTANCE.isDefaultOptional() && codeList.size() == 0) {
            return null;
        }
        return new MarketBean.MarketReq(1, codeList);
    }

    @Override
    public void release() {
        try {
            // Removes RxCache slot 2 only when a request can be built; with no codes the event
            // subscription stays. Any exception is printed and swallowed.
            MarketBean.MarketReq req = buildMarketReq();
            if (req != null) {
                ApiService service = ServiceFactory.createSharedService(ApiService.class);
                service.loadMarket(req);
                RxCache.removeCache(this, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        RxCache.clearCache(this);
    }

    public interface HomeDataListener extends LoadingView.ErrorCallback {

        void onHomeLoaded(HomeBean.HomeResp result);
    }

    public interface MarketDataListener extends LoadingView.ErrorCallback {

        void onMarketLoaded(ArrayList<MarketBean.DataBean> result);

        void onMarketCached(ArrayList<MarketBean.DataBean> result);
    }

}
