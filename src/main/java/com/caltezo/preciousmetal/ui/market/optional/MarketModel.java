/*
 * Loads market quote lists for a market type and hands them to a MarketCallback on the Android
 * main thread. Each load first calls buildRequest; for type 2 it may return null, and then the
 * callback gets an empty list with no network call. Subscriptions are lifted into RxCache slots
 * keyed by this instance: slot 0 for the 1029 event listener, 1 for fetchMarketData and 2 for
 * fetchMarket. dismiss clears them, and requestOnce clears them as well after sending its request.
 */
package com.caltezo.preciousmetal.ui.market.optional;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.proxy.ApiCallback;
import com.caltezo.preciousmetal.net.proxy.ServiceFactory;
import com.caltezo.preciousmetal.optional.OptionalCache;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.LoadingView;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 行情model
 */

public final class MarketModel implements MarketContract.Presenter {

    @Override
    public final void dismiss() {
        // This clears what RxCache holds under this instance, the same key the slots in the loads
        // below use.
        RxCache.clearCache(this);
    }

    @Override
    public final void loadMarket3(int marketType, MarketModel.MarketCallback callback) {
        // Loads once right away, then repeats the same load, with the same type and callback, each
        // time event code 1029 arrives on the bus.
        fetchMarketData(marketType, callback);

        // 收到事件码1029时重新加载
        Observable conditionObservable = RxBus.observeCode(new int[]{1029}).lift(RxCache.cacheOnSlot(this, 0));
        conditionObservable.subscribe(new RxBus.EventSubscriber() {
            @Override
            public final void onEvent(Object t) {
                fetchMarketData(marketType, callback);
            }
        });
    }

    final void fetchMarketData(final int type, final MarketCallback callback) {
        MarketBean.MarketReq req = buildRequest(type);
        // A null request means type 2 with no stored keys and no default optional list, so an
        // empty list is delivered at once.
        if (req == null) {
            callback.onMarketData(new ArrayList<MarketBean.DataBean>());
        } else {
            // onErrorReturn with NullMapper turns a failed call into a null item instead of an
            // error.
            Observable o = ServiceFactory.createService(ApiService.class).loadMarket
                    (req).onErrorReturn(NullMapper.getInstance()).lift(RxCache.cacheOnSlot(this, 1)).observeOn(AndroidSchedulers
                    .mainThread());
            o.subscribe(new ApiCallback<MarketBean.MarketResp>() {
                @Override
                public final void onResult(MarketBean.MarketResp resp) {
                    // Only a response whose type matches the requested one reaches the callback;
                    // any other response is dropped.
                    if (callback != null && resp.type == type) {
                        callback.onMarketData(resp.data);
                    }
                }

                @Override
                public final boolean onApiError(ApiException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return false;
                }
            });
        }
    }

    private static MarketBean.MarketReq buildRequest(int marketType) {
        MarketBean.MarketReq req;
        // For example, type 2 with stored keys A and B sends a request for both. Type 2 with no
        // keys gives null when isDefaultOptional is false, and a request with an empty list when
        // it is true. Any other type sends a request with no list at all.
        if (marketType == 2) {
            ArrayList<String> optionalList = new ArrayList<>(OptionalCache.INSTANCE.getCacheForKey(OptionalCache.INSTANCE.getOptionalListKey()).keySet());
            req = !OptionalCache.INSTANCE.isDefaultOptional() && optionalList.size()
                    == 0 ? null : new MarketBean.MarketReq(marketType, optionalList);
        } else {
            req = new MarketBean.MarketReq(marketType);
        }
        return req;
    }

    @Override
    public final void requestOnce(int type)
    {
        try {
            MarketBean.MarketReq req = buildRequest(type);
            if (req != null)
            {
                // The call goes through the shared service, and then this instance's RxCache
                // entries are cleared; any exception raised while building or sending the request
                // is ignored.
                ServiceFactory.createSharedService(ApiService.class).loadMarket(req);
                RxCache.clearCache(this);
            }
        } catch (Exception localException) {}
    }

    @Override
    public final void fetchMarket(final int type,final MarketCallback callback) {
        // This follows the same request rules as fetchMarketData, but it goes through the proxy
        // service and a LoadingSubscriber, and it is held in slot 2.
        MarketBean.MarketReq req = buildRequest(type);
        if (req == null) {
            callback.onMarketData(new ArrayList<MarketBean.DataBean>());
        } else {
            Observable o = ServiceProxyFactory.createService(ApiService.class).loadMarket(req)
                    .lift(RxCache.cacheOnSlot(this, 2)).observeOn(AndroidSchedulers
                            .mainThread());
            o.subscribe(new LoadingSubscriber<MarketBean.MarketResp>() {
                @Override
                public final void onSuccess(MarketBean.MarketResp resp) {
                    // A matching response calls onMarketData first and then onMarketDataWithType
                    // with the same list and type.
                    if (resp.type == type) {
                        callback.onMarketData(resp.data);
                        callback.onMarketDataWithType(resp.data, type);
                    }
                }

                @Override
                public final boolean onApiError(ApiException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * onMarketData receives the list to display; onMarketDataWithType is called only from
     * fetchMarket, right after onMarketData.
     */
    public interface MarketCallback extends LoadingView.ErrorCallback {
        void onMarketData(ArrayList<MarketBean.DataBean> data);

        void onMarketDataWithType(ArrayList<MarketBean.DataBean> data, int type);
    }
}
