/*
 * Hosts a 150dp KlineView that starts parked above the frame and can be slid down by
 * slideAnimator; tapping it logs an analytics event and opens KLineActivity with the current
 * klineParam. setKLineParam or reloadKLine point the chart at a ware: each sets the chart's data
 * source tag and asks the socket for market time and the previous close, whose replies arrive
 * asynchronously into the chart. reloadKLine also ends the old ware's push and subscribes the new
 * one through the shared request in api. That request exists only after setKLineParam has run, so
 * that call must come first for pushes to start.
 */
package com.caltezo.preciousmetal.ui.trade.kline;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.caltezo.chart.kline.KlineView;
import com.caltezo.preciousmetal.net.impl.trade.MarketDataApi;
import com.caltezo.preciousmetal.net.impl.trade.kline.KLineApi;
import com.caltezo.preciousmetal.net.impl.trade.kline.MarketMetaDataApi;
import com.caltezo.preciousmetal.net.proxy.ApiCallback;
import com.caltezo.preciousmetal.net.proxy.SubscriptionManager;
import com.caltezo.preciousmetal.net.proxy.WebSocketClient;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineParam;
import com.caltezo.preciousmetal.util.DensityUtil2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Observable;

public class TradeChartView extends FrameLayout {

    public KlineView chartView;
    /**
     * Used both as the chart's height and, negated, as its starting top margin; for example 150dp
     * at density 2 gives 300px and a margin of -300.
     */
    public final int chartHeight;
    public boolean shown;
    /**
     * Read by the click handler at tap time, so it is null until setKLineParam, reloadKLine's
     * callback or applyWareId assigns it.
     */
    public KLineParam klineParam;
    /**
     * Shared "time" request, null until setKLineParam; reloadKLine and unsubscribeKLine overwrite
     * its exchange, ware and timestamp on every use, so no value carries over between calls.
     */
    KLineApi api;
    /**
     * Drives the chart's top margin from -chartHeight to 0, sliding it down into view; nothing
     * here sets a duration or starts it.
     */
    public ValueAnimator slideAnimator;

    public TradeChartView(Context context) {
        super(context);
        this.chartHeight = DensityUtil2.dp2px(getContext(), 150);
        this.chartView = new KlineView(getContext());

        // Logs the tap and opens the full K-line screen with whatever klineParam holds at that
        // moment.
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_KLine");
                KLineActivity.openKLine(getContext(), klineParam);
            }
        });

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, chartHeight);
        // A negative margin equal to the height puts the whole chart above the frame's top edge,
        // hidden until the animator brings it down.
        params.topMargin = -chartHeight;
        addView(chartView, params);
        shown = true;

        slideAnimator = ValueAnimator.ofInt(-chartHeight, 0);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the margin and reassigns the params,
                // which requests a new layout so the move shows.
                LayoutParams layoutParams = (LayoutParams) chartView.getLayoutParams();
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                chartView.setLayoutParams(layoutParams);
            }
        });
    }

    public TradeChartView(Context context, AttributeSet attrs) {
        // Same setup as the one-argument constructor, with XML attributes passed to the frame.
        super(context, attrs);
        this.chartHeight = DensityUtil2.dp2px(getContext(), 150);
        this.chartView = new KlineView(getContext());

        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_KLine");
                KLineActivity.openKLine(getContext(), klineParam);
            }
        });

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, chartHeight);
        params.topMargin = -chartHeight;
        addView(chartView, params);
        shown = true;

        slideAnimator = ValueAnimator.ofInt(-chartHeight, 0);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams layoutParams = (LayoutParams) chartView.getLayoutParams();
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                chartView.setLayoutParams(layoutParams);
            }
        });
    }

    public TradeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.chartHeight = DensityUtil2.dp2px(getContext(), 150);
        this.chartView = new KlineView(getContext());

        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_KLine");
                KLineActivity.openKLine(getContext(), klineParam);
            }
        });

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, chartHeight);
        params.topMargin = -chartHeight;
        addView(chartView, params);
        shown = true;

        slideAnimator = ValueAnimator.ofInt(-chartHeight, 0);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams layoutParams = (LayoutParams) chartView.getLayoutParams();
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                chartView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Creates the shared "time" request that reloadKLine and unsubscribeKLine reuse. Until this has
     * run, both skip their request code. The field is assigned last, so the click handler sees the
     * previous param until then.
     */
    public void setKLineParam(KLineParam klineParam) {
        setCurrentDataSource(klineParam);
        api = new KLineApi();
        KLineApi.KLineReq req = new KLineApi.KLineReq();
        req.type = "time";
        api.setReq(req);
        loadMarketTime(klineParam);
        loadYesterdayClose(klineParam);
        this.klineParam = klineParam;
    }

    /**
     * Builds the tag from exchange, ware and a fixed suffix: exchangeId 1 with wareId "AG" gives
     * "1AG.-1", and a null wareId gives "1null.-1". A null param throws.
     */
    public final void setCurrentDataSource(KLineParam klineParam) {
        String tag = klineParam.exchangeId + klineParam.wareId + ".-1";
        chartView.setCurrentDataSource(tag);
    }

    /**
     * Asks WareCache for the selected ware and switches the chart to it in the callback. It sets a
     * new source tag, ends the old push, and requests market time and previous close. Then, if api
     * exists, it starts a K-line subscription whose pushes replace the chart data.
     */
    public final void reloadKLine() {
        WareCache.INSTANCE.loadSelectedTradeType(wareId -> {
            // exchangeId keeps the KLineParam default of 1; only the ware comes from the cache.
            final KLineParam param = new KLineParam(wareId);
            setCurrentDataSource(param);
            // Must run before klineParam is replaced, since it ends the push of the old ware; it
            // also sets the request timestamp to -1, which the lines below overwrite.
            unsubscribeKLine(klineParam);
            loadMarketTime(param);
            loadYesterdayClose(param);
            klineParam = param;
            if (api != null) {
                api.getReq().exchange_id = param.exchangeId;
                api.getReq().ware_id = param.wareId;
                // The request carries the chart's last date, replacing the -1 written by
                // unsubscribeKLine.
                api.getReq().timestamp = chartView.getLastDate();
                Observable observable = SubscriptionManager.SubscriptionHolder.getInstance().subscribe(TradeChartView.this, api);
                observable.subscribe(new ApiCallback<KLineApi.KLineResp>() {
                    @Override
                    public void onResult(KLineApi.KLineResp resp) {

                        // A push for any other exchange or ware leaves the chart untouched, for
                        // example a late one for the previous ware.
                        if (resp.exchange_id == param.exchangeId && TextUtils.equals(resp.ware_id, param.wareId)) {
                            chartView.setChartData(resp.data.toChartData());
                        } else {
                            new StringBuilder("resp.exchange_id = ").append(resp.exchange_id).append(", param.exchange_id = ")
                                    .append(param.exchangeId).append("resp.ware_id = ").append(resp.ware_id).append(", param.ware_id = ")
                                    .append(param.wareId).append(", mKLineParam.ware_id =  ").append(klineParam.wareId).append(", size = ")
                                    .append(resp.data.size());
                        }

                    }
                });
            }
            return null;
        });
    }

    /**
     * Only swaps the param and source tag and sets chart style 1. It requests nothing and does not
     * create api, so a later reloadKLine still skips its subscription unless setKLineParam ran.
     */
    public void applyWareId(String wareId) {
        klineParam = new KLineParam(wareId);
        setCurrentDataSource(klineParam);
        chartView.setChartStyle(1);
    }

    /**
     * Ends the K-line push of the given ware. Has no effect until setKLineParam has created the
     * request. Sets the shared request's timestamp back to -1.
     */
    public final void unsubscribeKLine(KLineParam klineParam) {
        if (api != null) {
            api.getReq().exchange_id = klineParam.exchangeId;
            api.getReq().ware_id = klineParam.wareId;
            api.getReq().timestamp = -1;
            SubscriptionManager.SubscriptionHolder.getInstance().unsubscribe(this, api);
        }
    }

    private void loadMarketTime(KLineParam klineParam) {
        // This local api shadows the field, so the shared K-line request is not touched here.
        MarketMetaDataApi api = new MarketMetaDataApi(klineParam.exchangeId, klineParam.wareId);
        Observable observable = WebSocketClient.SocketHolder.getInstance().request(api)
                .lift(RxCache.<MarketMetaDataApi.MarketMetaDataResp>cacheOnSlot(this, 1));
        observable.subscribe(new ApiCallback<MarketMetaDataApi.MarketMetaDataResp>() {
            @Override
            public void onResult(MarketMetaDataApi.MarketMetaDataResp resp) {
                List<Long> marketTime = resp.data.market_time;
                // Market time is applied only when exactly two values arrive; any other count
                // leaves the chart's previous value in place.
                if (marketTime.size() == 2)
                    chartView.setMarketTime(new long[]{marketTime.get(0), marketTime.get(1)});
                // Slot 1 is freed on both success and error.
                RxCache.removeCache(TradeChartView.this, 1);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RxCache.removeCache(TradeChartView.this, 1);
            }
        });
        // The send comes after the subscription, so the listener is already attached when the
        // request goes out.
        WebSocketClient.SocketHolder.getInstance().send(api);
    }

    /**
     * Same flow as loadMarketTime but on cache slot 2, so the two requests never share a slot; the
     * reply sets the chart's previous close.
     */
    private void loadYesterdayClose(KLineParam klineParam) {
        MarketDataApi api = new MarketDataApi(klineParam.exchangeId, klineParam.wareId);
        Observable observable = WebSocketClient.SocketHolder.getInstance().request(api)
                .lift(RxCache.<MarketDataApi.MarketDataResp>cacheOnSlot(this, 2));
        observable.subscribe(new ApiCallback<MarketDataApi.MarketDataResp>() {
            @Override
            public void onResult(MarketDataApi.MarketDataResp resp) {
                chartView.setYesterdayClose(resp.data.yesterday_close);
                RxCache.removeCache(TradeChartView.this, 2);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RxCache.removeCache(TradeChartView.this, 2);
            }
        });
        WebSocketClient.SocketHolder.getInstance().send(api);
    }
}
