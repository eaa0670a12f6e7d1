/*
 * Shows a chart screen for one ware, with period and indicator radio groups, a long-press price
 * line, a depth view for exchange 1, buttons to buy or sell, and two controls that toggle the
 * ware's optional state. onCreate takes the KLineParam from the intent, or builds one from
 * WareCache's selected trade type, and then initChartViews wires the views, sends metadata and
 * market-data requests over the WebSocket client and creates the shared KLineApi request. Choosing
 * a period stores the interval in TemplateSetting, switches the chart's data source and style,
 * unsubscribes the old period through loadLatestKLine and subscribes the new one through
 * loadKLine. currentType holds the active period code for these steps. onStart resubscribes and
 * listens for bus event 1029, and onStop cancels subscriptions unless a trade button has already
 * done so.
 */
package com.caltezo.preciousmetal.ui.trade.kline;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.ChartView;
import com.caltezo.chart.base.ListenerList;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.template.TemplateSetting;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.impl.trade.MarketDataApi;
import com.caltezo.preciousmetal.net.impl.trade.kline.KLineApi;
import com.caltezo.preciousmetal.net.impl.trade.kline.MarketMetaDataApi;
import com.caltezo.preciousmetal.net.proxy.ApiCallback;
import com.caltezo.preciousmetal.net.proxy.SubscriptionManager;
import com.caltezo.preciousmetal.net.proxy.WebSocketClient;
import com.caltezo.preciousmetal.optional.ContainsIdLambda;
import com.caltezo.preciousmetal.optional.OptionalCache;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;
import com.caltezo.preciousmetal.ui.trade.kline.view.DataItemInfoView;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineConfig;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineParam;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineRadioGroup;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineTopView;
import com.caltezo.preciousmetal.ui.view.CoustomDepthView;
import com.caltezo.preciousmetal.util.AppRouter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Observable;

/**
 * kline activity
 */

public class KLineActivity extends ToolbarActivity {

    /**
     * Comes from the "KLINE_PARAM" extra or is built later in a WareCache callback; most methods
     * read it without a null check.
     */
    KLineParam klineParam;
    /**
     * Set by the buy and sell handlers, which cancel data requests themselves, so the next onStop
     * skips a second cancel; onStop resets it every time.
     */
    boolean hasTraded;

    ChartView chartView;
    CoustomDepthView depthView;//五档
    View depthViewParent;
    KLineTopView topView;

    LinearLayout addOptionalLayout, addOptionalLayout2;
    ImageView addOptionalIcon, addOptionalIcon2;
    TextView addOptionalText, addOptionalText2;

    View tradeContainer;

    /**
     * Period code of the subscribed K-line; it stays null until the first interval callback, and
     * loadKLine and loadLatestKLine return early while it is empty.
     */
    String currentType;
    KLineApi kLineApi;

    /**
     * The param goes in as a Serializable extra under "KLINE_PARAM", the same key onCreate reads
     * back.
     */
    public static void openKLine(Context context, KLineParam param) {
        Intent intent = new Intent(context, KLineActivity.class);
        intent.putExtra("KLINE_PARAM", param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kline);

        //设置toolbar右侧按钮
        mAppBar.toolbar.setSubView(BitmapFactory.decodeResource(getResources(), R.drawable.icon_important));
        mAppBar.toolbar.setSubViewVisible(false);

        tradeContainer = findViewById(R.id.ll_trade_container);
        topView = (KLineTopView) findViewById(R.id.v_kline_top);
        chartView = (ChartView) findViewById(R.id.view_chart);

        addOptionalLayout = (LinearLayout) findViewById(R.id.ll_add_optional);
        addOptionalLayout2 = (LinearLayout) findViewById(R.id.ll_add_optional_2);
        addOptionalIcon = (ImageView) findViewById(R.id.iv_add_optional);
        addOptionalIcon2 = (ImageView) findViewById(R.id.iv_add_optional_2);
        addOptionalText = (TextView) findViewById(R.id.tv_add_optional);
        addOptionalText2 = (TextView) findViewById(R.id.tv_add_optional_2);

        klineParam = (KLineParam) getIntent().getSerializableExtra("KLINE_PARAM");

        // Volume in the top view is hidden by default and shown only for exchange 1.
        topView.findViewById(R.id.volume).setVisibility(View.GONE);
        if (klineParam != null && klineParam.exchangeId == 1) {
            topView.findViewById(R.id.volume).setVisibility(View.VISIBLE);
        }

        // Without a param, chart setup waits for the WareCache callback; otherwise it runs at
        // once.
        if (klineParam == null) {
            WareCache.INSTANCE.loadSelectedTradeType(value -> {
                klineParam = new KLineParam(value);
                initChartViews();
                return null;
            });
        } else {
            initChartViews();
        }

        if (klineParam != null && klineParam.exchangeId == 1) {
            mAppBar.toolbar.setSubViewVisible(true);
        }
        // The URL is built at click time, e.g. exchangeId 1 appends
        // "/varieties?exchangeId=1&wareId=" plus the ware id to the base URL.
        mAppBar.toolbar.setSubViewListener(v -> {
            String webUrl = ApiConfig.getBaseUrl() + "/varieties?exchangeId=" + klineParam.exchangeId + "&wareId="
                    + klineParam.wareId;
            WebActivity.launch((Context) this, webUrl);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so optional changes made on other screens show when the user
        // returns.
        refreshOptionalState();
    }

    /**
     * Both optional controls share one state; the selected flag switches their drawables, and the
     * second control uses its own "add" text but the same "added" text.
     */
    final void refreshOptionalState() {
        boolean optioanl = OptionalCache.INSTANCE.isOptional(klineParam.wareId);
        addOptionalLayout.setSelected(optioanl);

        addOptionalIcon.setSelected(optioanl);
        addOptionalText.setText(getResources().getString(optioanl ? R.string.has_added_optional_k_line : R.string.add_optional_k_line));

        addOptionalLayout2.setSelected(optioanl);
        addOptionalIcon2.setSelected(optioanl);
        addOptionalText2.setText(getResources().getString(optioanl ? R.string.has_added_optional_k_line : R.string.add_optional_k_line_2));
    }

    /**
     * Needs klineParam set. It binds the radio groups, creates kLineApi and starts the one-off
     * metadata, market-data and ware-list requests.
     */
    private void initChartViews() {
        // initialize chart views
        TemplateSetting templateSetting = chartView.getTemplateSetting();
        depthView = (CoustomDepthView) findViewById(R.id.depth_view);
        depthViewParent = findViewById(R.id.depth_view_parent);
        // The depth panel exists only for exchange 1 and stays hidden for all other exchanges.
        if (klineParam.exchangeId != 1) depthViewParent.setVisibility(View.GONE);

        KLineRadioGroup rgInterval = (KLineRadioGroup) findViewById(R.id.rg_interval);
        KLineRadioGroup rgMainIndicator = (KLineRadioGroup) findViewById(R.id.rg_main_indicator_select);
        KLineRadioGroup rgIndicator = (KLineRadioGroup) findViewById(R.id.rg_indic0_indicator_select);
        rgIndicator.setVisibility(View.INVISIBLE);
        List<String> indicatorNames = KLineConfig.getIndicatorNames(klineParam.enabled);
        // Exchange 1 maps indexes into fullPeriods and other exchanges into periods, so the label
        // list from getPeriodLabels must line up with the matching list.
        rgInterval.setItems(R.layout.radio_kline_interval, KLineConfig.getPeriodLabels(klineParam.exchangeId), index -> {
            KLineConfig.KLinePeriod period;
            if (klineParam.exchangeId == 1) {
                period = KLineConfig.fullPeriods.get(index);
            } else {
                period = KLineConfig.periods.get(index);
            }

            // The setting is saved only when the interval changes, so reselecting a period writes
            // nothing.
            if (period.minutes != templateSetting.timeInterval) {
                templateSetting.timeInterval = period.minutes;
                templateSetting.save();
            }

            //切换K线的数据源, 切换指标类型
            String dataSource = klineParam.exchangeId + klineParam.wareId + "." + templateSetting.timeInterval;
            chartView.setCurrentDataSource(dataSource);

            // A negative interval selects chart style 1, which hides both indicator groups and
            // shows the depth view for exchange 1; updateIndicator then forces its own indicator
            // for that style.
            if (templateSetting.timeInterval < 0) {
                chartView.setChartStyle(1);
                updateIndicator(templateSetting.indicatorName);
                bindIndicatorListener(rgIndicator);
                if (klineParam.exchangeId == 1) depthViewParent.setVisibility(View.VISIBLE);
                rgMainIndicator.setVisibility(View.INVISIBLE);
                rgIndicator.setVisibility(View.INVISIBLE);
            } else {
                // Style 0 and the indicator are reapplied only when coming back from style 1,
                // because updateIndicator picks a different indicator for each style.
                if (chartView.getChartStyle() != 0) {
                    chartView.setChartStyle(0);
                    updateIndicator(templateSetting.indicatorName);
                    bindIndicatorListener(rgIndicator);
                }
                depthViewParent.setVisibility(View.GONE);
                rgMainIndicator.setVisibility(View.VISIBLE);
                rgIndicator.setVisibility(View.VISIBLE);
            }

            // The old period is unsubscribed before the new one is loaded, and currentType is
            // updated last; reversing the order would unsubscribe the new period. On the first
            // selection currentType is null, so this call returns at once.
            loadLatestKLine(currentType);
            loadKLine(period.code);
            currentType = period.code;
        });
        // If select runs the callback at once, kLineApi is still null here, so loadKLine returns
        // early and only currentType is recorded; onStart then loads it.
        rgInterval.select(0);

        // The choice is always stored, but it reaches the chart only for positive intervals.
        rgMainIndicator.setItems(R.layout.radio_kline_indicator, KLineConfig.mainIndicators, index -> {
            String mainIndicator = KLineConfig.mainIndicators.get(index);
            if (!mainIndicator.equals(templateSetting.mainIndicatorName)) {
                templateSetting.mainIndicatorName = mainIndicator;
                templateSetting.save();
            }

            if (templateSetting.timeInterval > 0) chartView.setMainIndicator(mainIndicator);
        });
        rgMainIndicator.select(KLineConfig.mainIndicators.indexOf(templateSetting.mainIndicatorName));

        rgIndicator.setItems(R.layout.radio_kline_indicator, indicatorNames, index -> {
            String indicator = indicatorNames.get(index);
            templateSetting.setIndicatorName(indicator);
            updateIndicator(indicator);
            bindIndicatorListener(rgIndicator);
        });
        // Falls back to the first indicator when the saved name is missing from the list built for
        // this enabled flag.
        int index = indicatorNames.indexOf(templateSetting.indicatorName);
        rgIndicator.select(index < 0 ? 0 : index);

        //长按的提示信息
        DataItemInfoView dataItemInfoView = (DataItemInfoView) findViewById(R.id.view_dataitem_info);
        // A null item hides the info line. Otherwise it is built as HTML: for negative intervals
        // only close, for others open (开), high (高), low (低) and close (收), then volume (成交量) in
        // both cases. Each value is wrapped in #333333 and the fields are separated by four
        // non-breaking spaces.
        chartView.setOnTimelineSelectChangeListener(item -> {
            if (item == null) {
                dataItemInfoView.setVisibility(View.INVISIBLE);
            } else {
                int timeInterval = templateSetting.timeInterval;
                StringBuilder builder = new StringBuilder();
                String close = dataItemInfoView.numberFormat.format(item.close), volume = dataItemInfoView.numberFormat.format(item.volume);
                if (timeInterval < 0) {
                    builder.append("<font color='#333333'>").append(close).append("</font>");
                } else {
                    String open = dataItemInfoView.numberFormat.format(item.open);
                    builder.append("开&nbsp;");
                    builder.append("<font color='#333333'>").append(open).append("</font>");
                    builder.append("&nbsp;&nbsp;&nbsp;&nbsp;高&nbsp;");
                    String high = dataItemInfoView.numberFormat.format(item.high);
                    builder.append("<font color='#333333'>").append(high).append("</font>");
                    builder.append("&nbsp;&nbsp;&nbsp;&nbsp;低&nbsp;");
                    String low = dataItemInfoView.numberFormat.format(item.low);
                    builder.append("<font color='#333333'>").append(low).append("</font>");
                    builder.append("&nbsp;&nbsp;&nbsp;&nbsp;收&nbsp;");
                    builder.append("<font color='#333333'>").append(close).append("</font>");
                }
                builder.append("&nbsp;&nbsp;&nbsp;&nbsp;成交量&nbsp;");
                builder.append("<font color='#333333'>").append(volume).append("</font>");

                dataItemInfoView.setText(Html.fromHtml(builder.toString()));
                dataItemInfoView.setVisibility(View.VISIBLE);
            }
        });

        // Kept on the top view so cancelDataRequests can unsubscribe the quote feed with the same
        // api object.
        topView.marketApi = new MarketDataApi(klineParam.exchangeId, klineParam.wareId);

        //创建K线数据req
        kLineApi = new KLineApi();
        KLineApi.KLineReq req = new KLineApi.KLineReq();
        req.exchange_id = klineParam.exchangeId;
        req.ware_id = klineParam.wareId;
        kLineApi.setReq(req);

        //请求k线的产品信息(交易时间，产品名称)
        MarketMetaDataApi metaDataApi = new MarketMetaDataApi(klineParam.exchangeId, klineParam.wareId);
        // The response is held in cache slot 2 of this activity; the observer is attached before
        // send is called below.
        Observable<MarketMetaDataApi.MarketMetaDataResp> metaDataObservable = WebSocketClient.SocketHolder.getInstance()
                .request(metaDataApi).lift(RxCache.cacheOnSlot(this, 2));
        metaDataObservable.subscribe(new ApiCallback<MarketMetaDataApi.MarketMetaDataResp>() {
            @Override
            public void onResult(MarketMetaDataApi.MarketMetaDataResp response) {
                setAppBarTitle(response.data.ware_name);

                List<Long> times = response.data.market_time;
                // Market time is used only when exactly two values come back and is passed as a
                // two-element array; other sizes leave the chart unchanged.
                if (times.size() == 2) {
                    chartView.setMarketTime(new long[]{times.get(0), times.get(1)});
                }
                // Slot 2 is released after a result and after an error, so this request is handled
                // once.
                RxCache.removeCache(KLineActivity.this, 2);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RxCache.removeCache(KLineActivity.this, 2);
            }
        });
        WebSocketClient.SocketHolder.getInstance().send(metaDataApi);

        //请求产品信息(行情)
        MarketDataApi dataApi = new MarketDataApi(klineParam.exchangeId, klineParam.wareId);
        Observable<MarketDataApi.MarketDataResp> dataObservable = WebSocketClient.SocketHolder.getInstance()
                .request(dataApi).lift(RxCache.cacheOnSlot(this, 3));
        dataObservable.subscribe(new ApiCallback<MarketDataApi.MarketDataResp>() {
            @Override
            public void onResult(MarketDataApi.MarketDataResp response) {
                // The chart takes only yesterday's close, while the depth view takes the whole
                // response.
                chartView.setYesterdayClose(response.data.yesterday_close);
                depthView.setMarketData(response);
                RxCache.removeCache(KLineActivity.this, 3);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RxCache.removeCache(KLineActivity.this, 3);
            }
        });
        WebSocketClient.SocketHolder.getInstance().send(dataApi);

        //去买入
        findViewById(R.id.tv_l_line_to_trade_buy).setOnClickListener(KLineButtonClickOne.create(this));
        //去卖出
        findViewById(R.id.tv_l_line_to_trade_sale).setOnClickListener(KLineButtonClickTwo.create(this));
        //加自选1
        addOptionalLayout.setOnClickListener(KLineButtonClickThree.create(this));
        //加自选2
        addOptionalLayout2.setOnClickListener(KLineButtonClickFour.create(this));

        // show the trade buttons only if the ware is tradable
        WareCache.INSTANCE.requestWares(new ContainsIdLambda(hasId -> {
            // The trade buttons show only when the ware id is among the wares returned by
            // requestWares.
            tradeContainer.setVisibility(hasId ? View.VISIBLE : View.GONE);
            return null;
        }, klineParam.wareId));
    }

    @Override
    protected void onDestroy() {
        // The long-press listener is cleared only when wares are cached and the chart view exists.
        if (WareCache.hasWares() && chartView != null) {
            chartView.setOnTimelineSelectChangeListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Everything here depends on cached wares. loadKLine resubscribes the period that onStop
        // cancelled, and event 1029 reloads the top view and the K-line through a subscription
        // held in slot 1.
        if (WareCache.hasWares()) {
            topView.loadData();
            loadKLine(currentType);

            Observable<Object> klineObservable = RxBus.observeCode(new int[]{1029})
                    .lift(RxCache.cacheOnSlot(this, 1));
            klineObservable.subscribe(new RxBus.EventSubscriber<Object>() {
                @Override
                public void onEvent(Object object) {
                    topView.loadData();
                    loadKLine(currentType);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a trade button the requests are already cancelled, so only a plain stop cancels
        // them here.
        if (WareCache.hasWares() && !hasTraded) {
            cancelDataRequests();
        }
        hasTraded = false;
    }

    /**
     * Removes the slot 1 bus subscription, the top view's quote subscription and the K-line
     * subscription. currentType is kept, so onStart can subscribe the same period again.
     */
    final void cancelDataRequests() {
        RxCache.removeCache(this, 1);

        //取消订阅行情
        if (topView.marketApi != null) {
            SubscriptionManager.SubscriptionHolder.getInstance().unsubscribe(topView, topView.marketApi);
        }

        //取消订阅k线数据
        loadLatestKLine(currentType);
    }


    /**
     * Style 1 always shows "VOLUME" when enabled, otherwise "I". In style 0 a disabled param turns
     * "VOLUME" into "MACD" and saves it, e.g. enabled false with saved "VOLUME" gives "MACD" on
     * the chart and in the settings. Any other name passes through unchanged.
     */
    private void updateIndicator(String indicator) {
        if (chartView.getChartStyle() == 1) {
            if (klineParam.enabled) {
                indicator = "VOLUME";
            } else {
                indicator = "I";
            }
        } else if (!klineParam.enabled && TextUtils.equals(indicator, "VOLUME")) {
            indicator = "MACD";
            chartView.getTemplateSetting().setIndicatorName("MACD");
        }

        chartView.setIndicator(indicator);
    }

    /**
     * Finds the panel registered under the data source name plus ".indic0IndicSel". If there is
     * one, it adds a listener that sets the view's top margin to the panel's new y offset; if
     * there is none, nothing happens. The view's layout params must be FrameLayout.LayoutParams.
     */
    private void bindIndicatorListener(View view) {
        String key = chartView.getDataSourceName() + ".indic0IndicSel";
        ChartItem item = ChartManager.getInstance().panels.get(key);
        if (item != null) {
            ListenerList listenerList = item.listenerList;
            ListenerList.Listener listener = new ListenerList.Listener() {
                @Override
                public void onChange(Object oldV, Object newV) {
                    // The list is read from the item at call time, and the listener removes itself
                    // so it runs only on the first change after binding.
                    ListenerList currentList = item.listenerList;
                    int position = currentList.listeners.indexOf(this);
                    if (position >= 0) {
                        currentList.listeners.remove(position);
                    }

                    //only change the offsets with top
                    int pos[] = (int[]) newV;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.topMargin = pos[1];
                    view.setLayoutParams(params);
                }
            };

            if (!listenerList.listeners.contains(listener)) {
                listenerList.listeners.add(listener);
            }
        }
    }

    /**
     * Timestamp comes from the chart's last date, so a negative value means no data yet, and only
     * then does onStart show the loading dialog.
     */
    final void loadKLine(String type) {
        if (kLineApi == null || TextUtils.isEmpty(type)) {
            return;
        }
        kLineApi.getReq().type = type;
        kLineApi.getReq().timestamp = chartView.getLastDate();

        Observable<KLineApi.KLineResp> kElementObservable = SubscriptionManager.SubscriptionHolder
                .getInstance().subscribeKLine(this, kLineApi);
        kElementObservable.subscribe(new ApiCallback<KLineApi.KLineResp>() {
            @Override
            public void onResult(KLineApi.KLineResp response) {
                // The dialog is dismissed only if this callback registered it as pending in
                // onStart.
                if (isRequestPending(this)) {
                    dismissLoadingDialog();
                }
                if (!TextUtils.equals(response.type, currentType)) {
                    //防止kLine切换期间 新的数据还未获取到，拿回旧的数据进行渲染时间 数据未更新故
                    return;
                }
                chartView.setChartData(response.data.toChartData());
            }

            @Override
            public void onStart() {
                super.onStart();
                if (chartView.getLastDate() < 0) {
                    setRequestState(true, this);
                    showRequestDialog(this);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isRequestPending(this)) {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Sets the type to unsubscribe and resets the timestamp to -1 on the shared request; it stays
     * -1 until the next loadKLine.
     */
    private void loadLatestKLine(String type) {
        if (kLineApi == null || TextUtils.isEmpty(type)) {
            return;
        }
        kLineApi.getReq().type = type;
        kLineApi.getReq().timestamp = -1;
        SubscriptionManager.SubscriptionHolder.getInstance().unsubscribe(this, kLineApi);
    }

    /**
     * Only logs an analytics event; the toolbar sub view listener set in onCreate opens the page.
     */
    @Override public final void onToolbarMenuSelected() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_KLine_Help");
    }

    // 去买入
    final void handleClickOne() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Kline_Purchase");
        WareCache.INSTANCE.selectTradeType(klineParam.wareId);
        hasTraded = true;
        cancelDataRequests();
        AppRouter.navigate("trade/buy");
    }

    // 去卖出
    final void handleClickTwo() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Kline_Sell");
        WareCache.INSTANCE.selectTradeType(klineParam.wareId);
        hasTraded = true;
        cancelDataRequests();
        AppRouter.navigate("trade/sale");
    }

    // 加自选1
    final void handleClickThree() {
        if (OptionalCache.INSTANCE.isOptional(klineParam.wareId)) {
            OptionalCache.INSTANCE.removeOptional(klineParam.wareId);
        } else {
            OptionalCache.INSTANCE.markOptional(klineParam.wareId);
        }
        refreshOptionalState();
    }

    // 加自选2 does the same as 加自选1
    final void handleClickFour() {
        handleClickThree();
    }
}
