/*
 * Wraps the position screen's network calls: loading an exchange account's holdings, submitting
 * profit/loss and close-position orders, and querying close and profit/loss details. Each request
 * is built through a service factory, lifted into RxCache under this class, and subscribed with a
 * handler that forwards the result or an ApiException to the caller's callback when one is given.
 * loadPosition also listens on RxBus and repeats the load on each matching event. dismiss clears
 * the class's cache, while cancelRequests removes only slot 2, where that event subscription is
 * kept.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.bean.ClosePositionBean;
import com.caltezo.preciousmetal.net.bean.ClosePositionQueryBean;
import com.caltezo.preciousmetal.net.bean.PositionBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossQueryBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.proxy.ApiCallback;
import com.caltezo.preciousmetal.net.proxy.ServiceFactory;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import rx.Observable;

public class PositionModelImpl implements PositionContract.PositionModel
{
    /**
     * Exchange id of the last reloadPosition call, reused by cancelRequests; it stays 0 until
     * reloadPosition runs, because loadPosition does not set it.
     */
    private int positionId;

    @Override
    public final void reloadPosition(int exchangeId, final PositionCallback callback)
    {
        this.positionId = exchangeId;
        // Unlike loadPosition2, this path uses ServiceProxyFactory with a LoadingSubscriber and
        // plain cacheOn, and it reports API errors, so ReloadPositionCallback can stop the refresh
        // indicator on failure.
        Observable<PositionBean.PositionResp> resp = ServiceProxyFactory.createService(ApiService.class)
                .loadPositionInfo(new PositionBean.PositionReq(exchangeId))
                .lift(RxCache.cacheOn(PositionModelImpl.class));

        resp.subscribe(new LoadingSubscriber<PositionBean.PositionResp>()
        {
            @Override
            public void onSuccess(PositionBean.PositionResp obj)
            {
                if (callback != null) callback.onPositionLoaded(obj);
            }

            @Override
            public boolean onApiError(ApiException e)
            {
                if (callback != null) callback.onError(e);
                return false;
            }
        });
    }

    @Override
    public final void loadPosition(final int exchangeId, final PositionCallback callback)
    {
        // The first load runs at once; the subscription below repeats the same load, with the
        // exchange id and callback captured here, each time an event with code 1029 arrives.
        loadPosition2(exchangeId, callback);

        // 订阅事件
        Observable<Integer> order = RxBus.observeCode(new int[]{1029})
                .lift(RxCache.cacheOnSlot(PositionModelImpl.class, 2));

        order.subscribe(new RxBus.EventSubscriber()
        {
            @Override
            public final void onEvent(Object o)
            {
                loadPosition2(exchangeId, callback);
            }
        });
    }

    /**
     * Shared by the initial load and every event-driven reload. The callback is referenced only in
     * onResult and errors go only to ThrowableConsumer, so on this path the caller's onError is
     * never called.
     */
    private void loadPosition2(final int exchangeId, final PositionCallback callback)
    {
        Observable<PositionBean.PositionResp> resp = ServiceFactory.createService(ApiService.class)
                .loadPositionInfo(new PositionBean.PositionReq(exchangeId))
                .lift(RxCache.cacheOnSlot(PositionModelImpl.class, 1))
                .doOnError(ThrowableConsumer.getInstance());

        resp.subscribe(new ApiCallback<PositionBean.PositionResp>()
        {
            @Override
            public void onResult(PositionBean.PositionResp obj)
            {
                if (callback != null) callback.onPositionLoaded(obj);
            }
        });
    }

    @Override
    public final void submitProfitLoss(ProfitLossBean.ProfitLossReq req, final EntrustCallback callback)
    {
        // Raw Observable: the entrust response body is not used, and only success or failure
        // reaches the callback.
        Observable resp = ServiceProxyFactory.createService(ApiService.class)
                .sendProfitLossEntrust(req)
                .lift(RxCache.cacheOn(PositionModelImpl.class));
        resp.subscribe(new LoadingSubscriber<Object>()
        {
            @Override
            public void onSuccess(Object obj)
            {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public boolean onApiError(ApiException e)
            {
                if (callback != null) callback.onError(e);
                return false;
            }
        });
    }

    @Override
    public final void submitClosePosition(ClosePositionBean.ClosePositionReq req, final ClosePositionCallback callback)
    {
        // As with submitProfitLoss, the response body is discarded and onSuccess carries no data.
        Observable resp = ServiceProxyFactory.createService(ApiService.class).sendClosePosition(req).lift(RxCache.cacheOn(PositionModelImpl.class));
        resp.subscribe(new LoadingSubscriber<Object>()
        {
            @Override
            public void onSuccess(Object obj)
            {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public boolean onApiError(ApiException e)
            {
                if (callback != null) callback.onError(e);
                return false;
            }
        });
    }

    @Override
    public final void queryClosePosition2(ClosePositionQueryBean.ClosePositionQueryReq req, final ClosePositionQueryCallback callback)
    {
        Observable<ClosePositionQueryBean.ClosePositionQueryResp> resp = ServiceProxyFactory.createService(ApiService.class)
                .queryClosePosition(req)
                .lift(RxCache.cacheOn(PositionModelImpl.class));

        // The query response goes to the callback unchanged; with a null callback the result is
        // silently dropped.
        resp.subscribe(new LoadingSubscriber<ClosePositionQueryBean.ClosePositionQueryResp>((byte) 0)
        {
            @Override
            public void onSuccess(ClosePositionQueryBean.ClosePositionQueryResp obj)
            {
                if (callback != null) callback.onResult(obj);
            }

            @Override
            public boolean onApiError(ApiException e)
            {
                if (callback != null) callback.onError(e);
                return false;
            }
        });
    }

    @Override
    public final void queryProfitLoss2(ProfitLossQueryBean.ProfitLossQueryReq req, final ProfitLossQueryCallback callback)
    {
        Observable<ProfitLossQueryBean.ProfitLossQueryResp> resp = ServiceProxyFactory.createService(ApiService.class)
                .queryProfitLoss(req)
                .lift(RxCache.cacheOn(PositionModelImpl.class));
        resp.subscribe(new LoadingSubscriber<ProfitLossQueryBean.ProfitLossQueryResp>((byte) 0)
        {
            @Override
            public void onSuccess(ProfitLossQueryBean.ProfitLossQueryResp obj)
            {
                if (callback != null) callback.onResult(obj);
            }

            @Override
            public boolean onApiError(ApiException e)
            {
                if (callback != null) callback.onError(e);
                return false;
            }
        });
    }

    @Override
    public final void cancelRequests()
    {
        try
        {
            // Issues a position request on the shared service for the id saved by reloadPosition,
            // then removes cache slot 2, which holds loadPosition's event subscription; any
            // exception is printed and swallowed, so the caller continues.
            ServiceFactory.createSharedService(ApiService.class).loadPositionInfo(new PositionBean.PositionReq(positionId));
            RxCache.removeCache(PositionModelImpl.class, 2);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void dismiss()
    {
        try
        {
            // Clears the cache kept under this class key, which every request in this class and
            // both numbered slots are lifted into; failures are printed and not rethrown.
            RxCache.clearCache(PositionModelImpl.class);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Callbacks come in two shapes: a data-less onSuccess for submissions and onResult carrying
     * the response for queries; all inherit onError from LoadingView.ErrorCallback.
     */
    public interface ClosePositionCallback extends LoadingView.ErrorCallback
    {
        void onSuccess();
    }

    public interface ClosePositionQueryCallback extends LoadingView.ErrorCallback
    {
        void onResult(ClosePositionQueryBean.ClosePositionQueryResp queryResp);
    }

    public interface PositionCallback extends LoadingView.ErrorCallback
    {
        void onPositionLoaded(PositionBean.PositionResp resp);
    }

    public interface ProfitLossQueryCallback extends LoadingView.ErrorCallback
    {
        void onResult(ProfitLossQueryBean.ProfitLossQueryResp queryResp);
    }

    public interface EntrustCallback extends LoadingView.ErrorCallback
    {
        void onSuccess();
    }

}
