/*
 * Shows one of two order lists, chosen by orderType, in a list that can be refreshed and paged.
 * onViewCreated builds a DealOrderPresenterImpl and calls show2, which first passes the
 * presenter's response to showOrders so the adapter is bound, and then starts the first load. From
 * then on the presenter drives the screen through the DealOrderView methods. The fragment turns
 * pull to refresh, load more, error retry, per-row revoke and bus events with code 1024 into
 * presenter calls, and onDestroy has the presenter drop its pending requests.
 */
package com.caltezo.preciousmetal.ui.trade.dealorder.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.bean.DealOrderBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.TradeBean;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.adapter.DealOrderAdapter;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.widget.NoDataView;
import com.caltezo.preciousmetal.widget.ServiceAppBarView;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 成交委托
 */

public final class DealOrderFragment extends BaseFragment implements DealOrderContract.DealOrderView {

    /**
     * This is set only through newInstance. A value of 0 or 1 picks the title and is passed to the
     * presenter as its type; any other value leaves the title unset, and the presenter then sends
     * no requests.
     */
    private int orderType; //0 成交委托  1 全部委托
    private ServiceAppBarView appBar;
    private MaoRecyclerView recyclerView;
    private NoDataView noDataView;
    private View errorView;
    /**
     * Package-private so DealOrderRefreshAction can reach it; it stays null until onViewCreated.
     */
    DealOrderPresenterImpl presenter;
    private DealOrderAdapter adapter;

    public static DealOrderFragment newInstance(int orderType) {
        DealOrderFragment fragment = new DealOrderFragment();
        fragment.orderType = orderType;
        return fragment;
    }

    @Override
    public String getPageName() {
        return "DealOrderFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_deal_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBar = (ServiceAppBarView) view.findViewById(R.id.sab_appbar);
        recyclerView = (MaoRecyclerView) view.findViewById(R.id.elv_profit_stop);
        noDataView = (NoDataView) view.findViewById(R.id.ndv_no_data);
        errorView = view.findViewById(R.id.v_err);
        if (orderType == 0) {
            appBar.setTitle(R.string.tv_position_deal_order);
        } else if (orderType == 1) {
            appBar.setTitle(R.string.tv_position_all_order);
        }
        presenter = new DealOrderPresenterImpl(this, orderType);
        // This call must come after the presenter is built. It binds the adapter before the first
        // load starts, so that load's results have an adapter to notify.
        presenter.show2();
        //监听刷新
        RxBus.observeCode(new int[]{1024}).lift(RxCache.<Integer>cacheOn(this)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DealOrderRefreshAction(this));
    }

    @Override
    public void onDestroy() {
        // Unsubscribes every request the model still has open, so their callbacks stop.
        presenter.hide();
        super.onDestroy();
    }

    @Override
    public void showOrders(DealOrderBean.DealOrderResp orders) {

        LoadMoreFooter footView = new LoadMoreFooter(getActivity());
        footView.setTxtNoMore(getString(R.string.deal_order_no_more));
        recyclerView.setLoadMoreView(footView);

        // orders.data is the presenter's own list, so later clears and appends in the presenter
        // show up after notifyDataChanged without rebuilding the adapter.
        adapter = new DealOrderAdapter(getActivity(), orderType, orders.data);
        recyclerView.setRefreshView(new RefreshHeader(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Revoking a row sends a revoke request for its id. On success it shows a toast and
        // reloads the list from the first page.
        adapter.listener = id -> {

            final TradeBean.RevokeOrderReq req = new TradeBean.RevokeOrderReq(1, id);
            Observable<TradeBean.RevokeOrderResp> revokeOrderResp = ServiceProxyFactory.createService(ApiService.class).revokeOrder(req).lift(RxCache.<TradeBean.RevokeOrderResp>cacheOnSlot(DealOrderFragment.this, 5));
            revokeOrderResp.subscribe(new LoadingSubscriber.DefaultErrorSubscriber<TradeBean.RevokeOrderResp>() {
                @Override
                public void onSuccess(TradeBean.RevokeOrderResp obj) {
                    ToastUtil.makeToast(getContext(), getContext().getString(R.string.cancel_order_success)).show();
                    presenter.refresh();
                }
            });
        };

        // 错误页点击重试，2秒内只响应一次
        RxView.clicks(errorView).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new RetryClickAction(presenter, errorView));
        // Load more asks for the next page with action 3. Refresh clears the entrust-time cursor
        // and then reloads with action 2.
        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            @Override
            public void onLoadMore() {
                presenter.loadData(3);
            }

            @Override
            public void onRefresh() {
                // Without this reset, a type 0 reload would reuse the cursor of the last loaded
                // page instead of starting over.
                presenter.lastEntrustTime = 0L;
                presenter.loadData(2);
            }
        });
    }

    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoData() {
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void notifyDataChanged() {
        // Relies on showOrders having run first; show2 ensures this by calling it before any load.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void completeRefresh() {
        recyclerView.completeRefresh();
    }

    @Override
    public void finishLoadMore(boolean noMore) {
        // noMore is true when the last page came back with fewer than 25 orders.
        recyclerView.finishLoadMore(noMore);
    }
}
