/*
 * Runs the buy or sell trade page. The order-entry panel sits as the header of a list of open
 * entrust orders. When the page is shown with wares loaded and a logged-in trade account,
 * updateVisibility fetches quotes, open orders and the order pre-query in one batch.
 * subscribeRealtime then keeps them current through a quote subscription and an entrust socket
 * push. RxBus events resubscribe or reload, and onPageHide and unsubscribeRealtime release what
 * was opened. Each Rx stream is registered under a numbered RxCache slot on this fragment, and the
 * same numbers are passed to RxCache.removeCache where the stream is torn down.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.EntrustsApi;
import com.caltezo.preciousmetal.net.impl.trade.MarketDataApi;
import com.caltezo.preciousmetal.net.impl.trade.OrderPreQueryApi;
import com.caltezo.preciousmetal.net.impl.trade.TradeBean;
import com.caltezo.preciousmetal.net.proxy.ApiCallback;
import com.caltezo.preciousmetal.net.proxy.SubscriptionManager;
import com.caltezo.preciousmetal.net.proxy.WebSocketClient;
import com.caltezo.preciousmetal.net.request.ApiRequest;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.preciousmetal.ui.trade.kline.TradeChartView;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.caltezo.preciousmetal.widget.guide.GuideManager;
import com.caltezo.preciousmetal.widget.guide.GuideOverlay;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public final class BuySellFragment extends LazyBaseFragment {

    private static final String KEY_TYPE = "buy_or_sell";
    /**
     * Header view that holds the depth, price-info, input and guide widgets, and is updated by
     * every network callback here.
     */
    BuySellView orderPanel;

    /**
     * Stores the side in the arguments so that onViewCreated reads it back after the fragment is
     * recreated.
     */
    public static BuySellFragment newInstance(int buyOrSell) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, buyOrSell);
        BuySellFragment fragment = new BuySellFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Side of this page: 0 sends "B" to the order pre-query, and any other value sends "S".
     */
    int buyOrSell;
    private MaoRecyclerView recyclerView;
    private EntrustOrderAdapter adapter;
    private ArrayList<TradeBean.EntrustOrderBean> orders;

    /**
     * Current realtime requests, kept so unsubscribeRealtime can release exactly these objects;
     * both are null while nothing is subscribed.
     */
    private MarketDataApi marketDataApi;
    private EntrustsApi entrustsApi;

    @Override
    public String getPageName() {
        return "BuySellFragment";
    }

    @Override
    protected void onDefaultEvent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_buy_sell, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (MaoRecyclerView) view.findViewById(R.id.recylerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadMoreView(new LoadMoreFooter(getContext()));
        recyclerView.setRefreshView(new RefreshHeader(getContext()));
        // Pull-to-refresh is off because the list is refreshed by pushes and events instead of
        // gestures.
        recyclerView.setRefreshEnable(false);
        buyOrSell = getArguments().getInt(KEY_TYPE, 0);
        orderPanel = new BuySellView(getContext());
        orderPanel.setBuyOrSell(buyOrSell);
        // The panel is added as a header, so it scrolls with the order rows; onPageHide scrolls
        // back to position 0.
        recyclerView.addHeaderView(orderPanel);
        orders = new ArrayList<>();
        // Mode 0 for this adapter, while OrderHistoryFragment passes 1 for history rows.
        adapter = new EntrustOrderAdapter(getContext(), orders, 0);
        // OrderHistoryFragment passes true when a page returns fewer than 25 rows; here it is set
        // once because open orders are not paged.
        recyclerView.finishLoadMore(true);
        recyclerView.setAdapter(adapter);
        final BuySellFragment fragment = BuySellFragment.this;
        // Cancel from a row sends a revoke request for that entrust id, then refreshes the
        // pre-query so the panel shows the freed amount.
        adapter.listener = entrustId -> {
            TradeBean.RevokeOrderReq req = new TradeBean.RevokeOrderReq(1, entrustId);
            Observable o = ServiceProxyFactory
                    .createService(ApiService.class)
                    .revokeOrder(req)
                    .lift(RxCache.cacheOnSlot(fragment, 5));
            o.subscribe(new LoadingSubscriber.DefaultErrorSubscriber() {
                @Override
                public void onSuccess(Object response) {
                    ToastUtil.makeToast(fragment.getContext(), fragment.getContext().getString(R.string.cancel_order_success)).show();
                    fragment.refreshOrderQuery();
                }
            });
        };
    }

    @Override
    protected void onPageShow() {
        // Without wares or a logged-in trade account, no request or subscription is made, but the
        // guide check below still runs.
        if (WareCache.hasWares() && AccountSession.SessionHolder.get().account.getCurrentTradeAccount().isLogin()) {
            updateVisibility();
            subscribeRealtime();
            orderPanel.refreshPriceInfo();
            // Event 1029 repeats the full load: batch fetch, then the quote and entrust
            // subscriptions are released and reopened, then prices are refreshed.
            Observable observable = RxBus.observeCode(new int[]{1029})
                    .lift(RxCache.cacheOnSlot(this, 6));
            observable.subscribe(new RxBus.EventSubscriber() {
                @Override
                public void onEvent(Object event) {
                    updateVisibility();
                    unsubscribeRealtime();
                    subscribeRealtime();
                    orderPanel.refreshPriceInfo();
                }
            });
            // For events 10036 and 10037, realtime is stopped before the batch reload and
            // restarted after it, and the K-line chart is reloaded as well.
            Observable orderObservable = RxBus.observeCode(new int[]{10036, 10037})
                    .lift(RxCache.cacheOnSlot(this, 7));
            orderObservable.subscribe(new RxBus.EventSubscriber() {
                @Override
                public void onEvent(Object event) {
                    unsubscribeRealtime();
                    updateVisibility();
                    subscribeRealtime();
                    orderPanel.priceInfoView.chartView.reloadKLine();
                }
            });
        }
        // Waits for the panel's layout so the guide targets have their positions before a step is
        // shown.
        orderPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BuySellView panel = orderPanel;
                // 新手引导：已在显示时不再重复创建
                if (SPUtils.getBoolean("green_hands_guide", false)) {
                    if (panel.guideView != null) {
                        GuideManager guideManager = panel.guideView;
                        GuideOverlay overlay = guideManager.overlay;
                        // indexOfChild returns -1 when the highlight view is not in the root, so
                        // only a highlight already attached past index 0 counts as showing.
                        boolean showing = overlay != null
                                && overlay.rootView.indexOfChild(overlay.highlightView) > 0;
                        if (showing) {
                            orderPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                    }
                    // A fresh manager is taken from the activity, and the four panel widgets
                    // become the anchors of its steps, in this order.
                    panel.guideView = GuideManager.getInstance((Activity) panel.getContext());
                    List<View> targets = new ArrayList<>();
                    targets.add(panel.priceInfoView);
                    targets.add(panel.typeSelectView);
                    targets.add(panel.amountInput);
                    targets.add(panel.submitButton);
                    panel.guideView.listener = new GuideStepListener(panel);
                    GuideManager guideManager = panel.guideView;
                    // A cancelled guide keeps its new anchors unset. While
                    // GuideManager.scrollState is non-zero, the step is deferred by setting the
                    // static pendingNext flag instead of showing now.
                    if (!guideManager.cancelled) {
                        guideManager.paused = false;
                        guideManager.anchors = targets;
                        if (GuideManager.scrollState != 0) {
                            GuideManager.pendingNext = true;
                        } else {
                            guideManager.showStep(guideManager.step);
                        }
                    }
                }
                // The listener removes itself after the first layout pass, so the guide check runs
                // once per onPageShow.
                orderPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onPageHide() {
        // Teardown mirrors onPageShow: realtime streams, the K-line subscription, and the slot 6
        // and 7 event streams are released, so the next show registers them anew.
        if (WareCache.hasWares()) {
            recyclerView.scrollToPosition(0);
            unsubscribeRealtime();
            TradeChartView chartView = orderPanel.priceInfoView.chartView;
            chartView.unsubscribeKLine(chartView.klineParam);
            RxCache.removeCache(this, 6);
            RxCache.removeCache(this, 7);
            BuySellView panel = orderPanel;
            if (panel.guideView != null) {
                GuideManager guideManager = panel.guideView;
                // The guide is paused and its overlay dismissed, so no highlight stays over a
                // hidden page.
                guideManager.paused = true;
                guideManager.overlay.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        // orderPanel is null if the view was never created. An open help popup is dismissed before
        // the fragment is destroyed.
        if (orderPanel != null) {
            BuySellView panel = orderPanel;
            if (panel.helpPopup != null && panel.helpPopup.isShowing()) {
                panel.helpPopup.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void updateVisibility() {
        // Sends one batched request for quotes, open orders and the order pre-query. Each Api
        // object keeps its own response, read back with getResp on success.
        String tradeType = WareCache.getTradeType();
        String side = buyOrSell == 0 ? "B" : "S";

        final MarketDataApi marketData = new MarketDataApi(1, tradeType);
        final EntrustsApi entrusts = new EntrustsApi(1, tradeType, "0", 0);
        final OrderPreQueryApi orderPreQuery = new OrderPreQueryApi(1, tradeType, side);

        Observable observable = ApiRequest.create().setParam(marketData).setParam(entrusts)
                .setParam(orderPreQuery).execute().lift(RxCache.cacheOnSlot(this, 4));
        observable.subscribe(new LoadingSubscriber() {
            @Override
            public void onSuccess(Object response) {
                MarketDataApi.MarketDataResp resp = (MarketDataApi.MarketDataResp) marketData.getResp();
                orderPanel.updateMarketData(resp, false);
                OrderPreQueryApi.OrderPreQueryResp resp1 = (OrderPreQueryApi.OrderPreQueryResp) orderPreQuery.getResp();
                orderPanel.updateOrderQuery(resp1);
                EntrustsApi.EntrustsResp resp2 = (EntrustsApi.EntrustsResp) entrusts.getResp();
                // The order list is replaced rather than merged, and the empty view follows the
                // new size.
                orders.clear();
                orders.addAll(resp2.data);
                orderPanel.setEmptyVisible(orders.size() == 0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onApiError(ApiException e) {
                // On failure, the panel shows placeholders: an empty depth, reset prices, and
                // "--.--" or "--" in the detail lines.
                BuySellView panel = orderPanel;
                panel.depthView.setMarketData(new MarketDataApi.MarketDataResp());
                panel.priceInfoView.resetPrices();
                panel.priceDetailView.setText(panel.getResources().getString(R.string.trade_price_detail, "--.--", "--.--"));
                panel.amountDetailView.setText(panel.getResources().getString(R.string.trade_amount_detail, "--"));
                return false;
            }
        });
    }

    private void subscribeRealtime() {
        // Opens the quote subscription and the entrust push. Both request objects are stored in
        // fields first, because unsubscribeRealtime needs the same instances to stop them.
        String tradeType = WareCache.getTradeType();

        marketDataApi = new MarketDataApi(1, tradeType);
        entrustsApi = new EntrustsApi(1, tradeType, "0", 0);

        Observable o = SubscriptionManager.SubscriptionHolder.getInstance().subscribe(this, marketDataApi)
                .lift(RxCache.cacheOnSlot(this, 1));
        o.subscribe(new ApiCallback() {
            @Override
            public void onResult(Object response) {
                MarketDataApi.MarketDataResp resp = (MarketDataApi.MarketDataResp) response;
                orderPanel.updateMarketData(resp, true);
            }
        });
        Observable entrustsObservable = WebSocketClient.SocketHolder.getInstance().request(entrustsApi)
                .lift(RxCache.cacheOnSlot(this, 2));
        entrustsObservable.subscribe(new ApiCallback() {
            @Override
            public void onResult(Object response) {
                EntrustsApi.EntrustsResp resp = (EntrustsApi.EntrustsResp) response;
                // Merges each pushed order into the list: any row with the same entrust_id is
                // removed and the new one appended, so an id appears once however often it is
                // pushed.
                for (int i = 0; i < resp.data.size(); i++) {
                    TradeBean.EntrustOrderBean order = resp.data.get(i);
                    // A pushed order with status 3 raises the order-success toast once per such
                    // order in the frame.
                    if (order.entrust_status == 3) {
                        ToastUtil.makeToast(getContext(), getString(R.string.trade_toast_order_success)).show();
                    }
                    for (int j = 0; j < orders.size(); j++) {
                        if (order.entrust_id.equals(orders.get(j).entrust_id)) {
                            orders.remove(orders.get(j));
                            break;
                        }
                    }
                    orders.add(order);
                }
                orderPanel.setEmptyVisible(orders.size() == 0);
                // After appending, rows are out of order, so the list is re-sorted with
                // compareOrders; a list of zero or one row is left as is.
                if (orders.size() > 1) Collections.sort(orders, BuySellFragment::compareOrders);
                adapter.notifyDataSetChanged();
                // Every push also refreshes the pre-query, so the available amount follows fills
                // and cancels.
                refreshOrderQuery();
            }
        });
        // Starts the entrust push (unsubscribeRealtime stops it), once its frames are listened to.
        WebSocketClient.SocketHolder.getInstance().sendAuthenticated(entrustsApi);
    }

    // 更新可委托订单信息
    private void refreshOrderQuery() {
        // Re-queries only the pre-query for the current trade type and side, under slot 3, and
        // passes the result to the panel.
        String tradeType = WareCache.getTradeType();
        String side = buyOrSell == 0 ? "B" : "S";
        final OrderPreQueryApi api = new OrderPreQueryApi(1, tradeType, side);
        Observable o = ApiRequest.create().setParam(api).execute()
                .lift(RxCache.cacheOnSlot(this, 3));
        o.subscribe(new LoadingSubscriber.DefaultErrorSubscriber() {
            @Override
            public void onSuccess(Object response) {
                orderPanel.updateOrderQuery((OrderPreQueryApi.OrderPreQueryResp) api.getResp());
            }
        });
    }

    // 按委托状态升序，状态相同时按委托时间倒序
    private static int compareOrders(TradeBean.EntrustOrderBean order, TradeBean.EntrustOrderBean other) {
        // Starts at 1 and lowers the result only when this order sorts first. For example, status
        // 1 against 2 gives -1. With equal status, time 200 against 100 gives -1, so the newer
        // order comes first. Equal status and time give 0.
        int result = 1;
        if (order.entrust_status <= other.entrust_status) {
            if (order.entrust_status < other.entrust_status) {
                result = -1;
            } else if (order.entrust_time > other.entrust_time) {
                result = -1;
            } else if (order.entrust_time == other.entrust_time) {
                result = 0;
            }
        }
        return result;
    }

    private void unsubscribeRealtime() {
        // Each request is released only if present and then nulled, so calling this twice, or
        // before any subscribe, is harmless to the fields.
        if (marketDataApi != null) {
            SubscriptionManager.SubscriptionHolder.getInstance().unsubscribe(this, marketDataApi);
            marketDataApi = null;
        }
        if (entrustsApi != null) {
            WebSocketClient.SocketHolder.getInstance().sendUnauthenticated(entrustsApi);
            entrustsApi = null;
        }
        RxCache.removeCache(this, 1);
        RxCache.removeCache(this, 2);
    }
}
