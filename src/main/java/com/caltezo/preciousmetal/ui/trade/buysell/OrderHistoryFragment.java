/*
 * Shows a paged list of past entrust orders. The first load happens on view creation, and later
 * ones come from pull-to-refresh, scrolling to the end, the retry view, or RxBus event 1024. Each
 * load first asks WareCache for the selected trade type, then requests 25 orders at offset page
 * times 25. The page field is shared by refresh, load-more and the error path, which keep it in
 * step with the rows shown.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.TradeBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.widget.NoDataView;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class OrderHistoryFragment extends BaseFragment {
    public static OrderHistoryFragment newInstance() {
        return new OrderHistoryFragment();
    }

    private MaoRecyclerView recyclerView;
    private EntrustOrderAdapter adapter;
    private ArrayList<TradeBean.EntrustOrderBean> orders;
    /**
     * Zero-based page index. It is incremented before a load-more and decremented again if that
     * load fails.
     */
    int page;
    private NoDataView noDataView;
    /**
     * Error view, shown only for an ApiException of type 3 and hidden at the start of each load;
     * clicking it refreshes.
     */
    private View errView;

    @Override
    public String getPageName() {
        return "OrderHisFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_order_his, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading();
        recyclerView = (MaoRecyclerView) view.findViewById(R.id.recylerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshView(new RefreshHeader(getContext()));
        LoadMoreFooter footer = new LoadMoreFooter(getContext());
        footer.setTxtNoMore(getContext().getString(R.string.order_his_no_more));
        recyclerView.setLoadMoreView(footer);
        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before loading, so the request asks for the next offset;
                // onApiError undoes this if the load fails.
                page++;
                loadOrders(true);
            }
        });
        orders = new ArrayList<>();
        adapter = new EntrustOrderAdapter(getContext(), orders, 1);
        recyclerView.finishLoadMore(true);
        recyclerView.setAdapter(adapter);
        noDataView = (NoDataView) view.findViewById(R.id.ndv_no_data);
        errView = view.findViewById(R.id.v_err);
        errView.setOnClickListener(RetryClickListener.create(this));
        refresh();
        // Event 1024 reloads from page 0. The event is delivered on the main thread because
        // refresh touches views.
        RxBus.observeCode(new int[]{1024})
                .lift(RxCache.cacheOn(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrderHistoryRefreshAction(this));
    }

    /**
     * Resets to the first page and loads with loadMore false, so success clears the list instead
     * of appending.
     */
    final void refresh() {
        page = 0;
        loadOrders(false);
    }

    private void loadOrders(final boolean loadMore) {
        // The request runs only inside the trade-type callback, so every load uses the trade type
        // selected at that moment.
        WareCache.INSTANCE.loadSelectedTradeType(new Function1() {
            @Override
            public final Object invoke(Object o) {
                return onTradeType((String) o);
            }

            private Unit onTradeType(String tradeType) {
                errView.setVisibility(View.GONE);
                Observable o = ServiceProxyFactory
                        .createService(ApiService.class)
                        .getHisOrders(new TradeBean.GetHistoryOrderReq(1, tradeType, page * 25, 25));
                Subscription subscription = o.subscribe(new LoadingSubscriber() {
                    @Override
                    public void onSuccess(Object response) {
                        TradeBean.GetHistoryOrderResp getHistoryOrderResp = (TradeBean.GetHistoryOrderResp) response;
                        hideLoading();
                        List<TradeBean.EntrustOrderBean> newData = getHistoryOrderResp.data;
                        if (!loadMore) {
                            recyclerView.completeRefresh();
                            orders.clear();
                        }
                        orders.addAll(newData);
                        // A short page means the end of the history: 10 rows marks no more to
                        // load, while a full 25 leaves load-more on.
                        recyclerView.finishLoadMore(newData.size() < 25);
                        adapter.notifyDataSetChanged();
                        if (orders.size() <= 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException e) {
                        hideLoading();
                        recyclerView.completeRefresh();
                        // The page is decremented only on a failed load-more, so the next scroll
                        // retries the same offset; a failed refresh keeps page 0.
                        if (loadMore) page--;
                        recyclerView.finishLoadMore(false);
                        // Only type 3 errors clear the list and show the error view; other errors
                        // keep the rows already loaded.
                        if (e.type == 3) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                            errView.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });
                // The subscription is handed to the fragment only while it is attached to a base
                // activity.
                if (getBaseActivity() != null) addSubscription(subscription);
                return null;
            }
        });
    }
}
