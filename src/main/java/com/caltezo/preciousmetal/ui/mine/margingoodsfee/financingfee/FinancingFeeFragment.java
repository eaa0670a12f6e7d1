/*
 * Shows a paged list of financing fees under a header with a total and a date range. loadFees asks
 * the API for up to 25 fees after a cursor id. On success it copies the totals and server dates
 * into the shared fee object, replaces or extends fee_list according to the load type, and moves
 * the cursor. The first page loads on creation, on a retry tap and on each RxBus event with code
 * 1024. Scrolling to the end loads more, and picking a range in the header loads a fresh first
 * page for that range.
 */
package com.caltezo.preciousmetal.ui.mine.margingoodsfee.financingfee;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.bean.FinancingFeeBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.adapter.FinancingFeeAdapter;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.DecimalUtils;
import com.caltezo.preciousmetal.widget.FeeTopView;
import com.caltezo.preciousmetal.widget.dateSelector.DateRangeSelector;
import com.caltezo.preciousmetal.widget.recycler.GoodsRefreshFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import rx.Observable;

import java.util.ArrayList;
import java.util.Calendar;

public final class FinancingFeeFragment extends BaseFragment {

    /**
     * startTime, endTime and lastId are the range and cursor that load-more requests reuse.
     * loadFirstPage sets both times to 0 and the cursor to "0".
     */
    long startTime;
    long endTime;
    String lastId;
    /**
     * Stays false until a request succeeds, so the date picker cannot open before fee holds the
     * server time and range it needs.
     */
    boolean dateEnabled;
    /**
     * Shared with the adapter and only changed in place after onViewCreated creates it, so
     * notifyDataSetChanged is enough to redraw the list.
     */
    FinancingFeeBean.FinancingFee fee;
    DateRangeSelector dateSelector;
    private FinancingFeeAdapter adapter;
    private MaoRecyclerView recyclerView;
    private FeeTopView topView;
    private View emptyView;

    public FinancingFeeFragment() {}

    public static FinancingFeeFragment newInstance() {
        return new FinancingFeeFragment();
    }

    @Override
    public final String getPageName() {
        return "FinancingFeeFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fg_financing_fee, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (MaoRecyclerView) view.findViewById(R.id.mrv_financing_fee);
        topView = (FeeTopView) view.findViewById(R.id.ftv_top);
        emptyView = view.findViewById(R.id.v_err);
        fee = new FinancingFeeBean.FinancingFee();
        fee.fee_list = new ArrayList<>();
        emptyView.setOnClickListener(RetryClickListener.create(this));

        adapter = new FinancingFeeAdapter(getActivity(), fee);
        recyclerView.setLoadMoreView(new GoodsRefreshFooter(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            @Override
            public final void onRefresh() {
            }

            @Override
            public final void onLoadMore() {
                loadFees(startTime, endTime, lastId, 3);
            }
        });

        // Until the first response arrives, the header shows the last 14 days, for example from
        // the 1st to the 15th of a month. The server's range then replaces it.
        long now = System.currentTimeMillis();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(now);
        date.add(Calendar.DAY_OF_MONTH, -14);
        showDateRange(date.getTimeInMillis(), now);
        topView.setDateListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!dateEnabled) {
                    return;
                }
                // The picker's bounds run from a fixed earliest date up to the server time. Its
                // initial selection is the range the server last reported.
                final String startDate = "2017-02-01";
                final String endDate =
                        DateUtils.formatTime(fee.sys_time, "yyyy-MM-dd");
                dateSelector = new DateRangeSelector(getActivity(),
                                                     startDate, endDate,
                                                     fee.sys_start_date, fee.sys_end_date,
                                                     new DateRangeSelector.DateRangeListener() {
                                                         @Override
                                                         public final void onRangeSelected(
                                                                 long start, long end) {
                                                             // A picked range loads with cursor "0" and type 2.
                                                             // The fields keep the old range until that page
                                                             // succeeds, so a failed pick does not change what
                                                             // load-more requests.
                                                             loadFees(start, end, "0", 2);
                                                         }
                                                     });
                dateSelector.show4();
            }
        });
        loadFirstPage();
        // Events are moved to the main thread before FirstPageAction runs, because loadFirstPage
        // changes view visibility and the loading state.
        RxBus.observeCode(new int[]{1024})
             .lift(RxCache.<Integer>cacheOn(this))
             .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
             .subscribe(new FirstPageAction(this));
    }

    /**
     * Resets the range and cursor and requests type 1, which clears the list only once the
     * response succeeds.
     */
    final void loadFirstPage() {
        lastId = "0";
        startTime = 0;
        endTime = 0;
        loadFees(startTime, endTime, lastId, 1);
    }

    final void loadFees(final long startDate, final long endDate,
                        final String lastFeeId, final int loadType) {
        // The error view is hidden at the start of every request and shown again only by the error
        // case in onApiError.
        emptyView.setVisibility(View.GONE);
        showLoading();
        final Observable request =
                ServiceProxyFactory.createService(ApiService.class).loadFinancingFee(
                        new FinancingFeeBean.FinancingFeeReq(startDate, endDate, lastFeeId, 25));
        addSubscription(request.subscribe(new LoadingSubscriber() {
            @Override
            public final void onSuccess(Object o) {
                final FinancingFeeBean.FinancingFeeResp result = (FinancingFeeBean.FinancingFeeResp) o;
                FinancingFeeFragment.this.hideLoading();
                dateEnabled = true;

                final FinancingFeeBean.FinancingFee f = result.data;
                fee.count = f.count;
                fee.sum_amount = f.sum_amount;
                fee.sys_time = f.sys_time;
                fee.sys_start_date = f.sys_start_date;
                fee.sys_end_date = f.sys_end_date;
                topView.setTotalFee(DecimalUtils.format2(fee.sum_amount));
                // The header shows the range the server reports, which can differ from the range
                // requested.
                showDateRange(fee.sys_start_date, fee.sys_end_date);
                // Types 1 and 2 replace the list. Type 3 (and any other value) appends.
                // Type 2 also takes the new range and cursor only now that its first page arrived.
                switch (loadType) {
                    case 2:
                        startTime = startDate;
                        endTime = endDate;
                        lastId = "0";
                    case 1:
                        fee.fee_list.clear();
                        break;
                }
                fee.fee_list.addAll(f.fee_list);
                if (f.fee_list.size() > 0) {
                    // The cursor becomes the id of the last fee received; an empty page leaves it
                    // unchanged.
                    lastId = f.fee_list.get(f.fee_list.size() - 1).financing_fee_id;
                }
                // The argument is true when fewer fees came back than the 25 requested. For
                // example, 10 fees give true and a full 25 give false.
                recyclerView.finishLoadMore(f.fee_list.size() < 25);
                adapter.notifyDataSetChanged();
            }

            @Override
            public final boolean onApiError(ApiException e) {
                FinancingFeeFragment.this.hideLoading();
                recyclerView.finishLoadMore(false);
                // The error view appears only for API error type 3 while nothing is listed, so a
                // failed load-more keeps the fees already shown.
                if (e.type == 3 && fee.fee_list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        }));
    }

    /**
     * Formats both millisecond times as yyyy.MM.dd and joins them with a hyphen for the header.
     */
    private void showDateRange(long start, long end) {
        String startText = DateUtils.formatTime(start, "yyyy.MM.dd");
        String endText = DateUtils.formatTime(end, "yyyy.MM.dd");
        topView.setDate(startText + "-" + endText);
    }
}
