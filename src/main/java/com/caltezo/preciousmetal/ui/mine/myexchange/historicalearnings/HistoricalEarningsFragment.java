/*
 * Shows a paged list of historical earnings in a load-more recycler view, keyed by date: the first
 * page sends 0 and each later page sends the date of the last item received. On success, page 1
 * replaces the list and other pages append. Load-more is finished with a flag set when fewer than
 * 20 items arrive, and the no-data view is toggled. A type-3 error on an empty list shows a
 * tappable error view that restarts from the first page, as does RxBus code 1024.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.historicalearnings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.HistoricalEarningsBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.adapter.HistoricalEarningsAdapter;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.widget.NoDataView;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class HistoricalEarningsFragment extends BaseFragment {
    /**
     * Paging cursor, read by the load-more listener. It is 0 before the first load and afterwards
     * holds the date of the last item received.
     */
    long lastDate;
    private MaoRecyclerView recyclerView;
    private NoDataView noDataView;
    private HistoricalEarningsAdapter adapter;
    /**
     * The adapter is built on this same list instance and notified after each change, so every
     * update must go into this list.
     */
    private List<HistoricalEarningsBean.HistoricalEarnings> items;
    private View errorView;

    @Override
    public final String getPageName() {
        return "HistoricalEarningsFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_historical_earnings, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (MaoRecyclerView) view.findViewById(R.id.mrv_historical_earnings);
        this.noDataView = (NoDataView) view.findViewById(R.id.ndv_no_data);
        this.errorView = view.findViewById(R.id.v_err);
        this.items = new ArrayList<>();
        this.adapter = new HistoricalEarningsAdapter(this.getActivity(), this.items);
        this.recyclerView.setLoadMoreView(new LoadMoreFooter(this.getActivity()));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            // Pull-to-refresh does nothing here; reloads come from bus events and the error view.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Any page number other than 1 appends to the list; 3 is passed here.
                HistoricalEarningsFragment.this.loadPage(HistoricalEarningsFragment.this.lastDate, 3);
            }
        });
        errorView.setOnClickListener(ReloadClickListener.create(this));
        this.loadFirstPage();

        RxBus.observeCode(new int[]{1024})
                .lift(RxCache.<Integer>cacheOn(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RefreshAction(this));
    }

    final void loadFirstPage() {
        // Resetting the cursor makes the request carry 0 instead of the last item's date.
        this.lastDate = 0L;
        this.loadPage(this.lastDate, 1);
    }

    private void loadPage(long lastDate, final int page) {
        // Every load hides the error view first, so a retry clears the previous error.
        this.errorView.setVisibility(View.GONE);
        this.showLoading();
        ApiService apiService = ServiceProxyFactory.createService(ApiService.class);
        // The request's first argument is always 1 whatever page is asked for. The page only
        // decides how the result is merged.
        HistoricalEarningsBean.HistoricalEarningsReq req = new HistoricalEarningsBean.HistoricalEarningsReq(1, lastDate);
        Observable observable = apiService.loadHistoricalEarnings(req)
                .lift(RxCache.cacheOn(this));
        observable.subscribe(new LoadingSubscriber() {

            @Override
            public final void onSuccess(Object o) {
                HistoricalEarningsBean.HistoricalEarningsResp resp = (HistoricalEarningsBean.HistoricalEarningsResp) o;
                HistoricalEarningsFragment.this.hideLoading();
                List<HistoricalEarningsBean.HistoricalEarnings> data = resp.data;
                // Case 1 has no break: it clears the list and falls through to addAll. Page 1
                // therefore replaces the list and every other page appends.
                switch (page) {
                    case 1:
                        items.clear();
                    default:
                        items.addAll(data);
                        break;
                }
                // An empty page leaves lastDate unchanged, so the next load-more sends the same
                // cursor.
                if (data.size() > 0) {
                    HistoricalEarningsFragment.this.lastDate = data.get(data.size() - 1).date;
                }

                // The flag is true when the page held fewer than 20 items: 12 items give true, 20
                // give false.
                recyclerView.finishLoadMore(data.size() < 20);

                adapter.notifyDataSetChanged();
                if (items.size() <= 0)
                    noDataView.setVisibility(View.VISIBLE);
                else
                    noDataView.setVisibility(View.GONE);
            }

            @Override
            public final boolean onApiError(ApiException e) {
                HistoricalEarningsFragment.this.hideLoading();
                recyclerView.finishLoadMore(false);
                // The error view appears only for error type 3 with nothing listed; a failed
                // load-more keeps the items already shown.
                if (e.type == 3 && HistoricalEarningsFragment.this.items.size() == 0)
                    HistoricalEarningsFragment.this.errorView.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }
}
