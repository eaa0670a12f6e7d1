/*
 * Shows a paged list of goods fees under a header with the total amount and a date range, loading
 * pages of 25 from ApiService.loadGoodsFee through loadFees. Three paths call loadFees with an
 * action code: reload with zero dates (code 1, run at start-up, from the error view and on bus
 * events), a picked date range (code 2), and scrolling to the end (code 3). Each response is
 * merged into the one goodsFee instance handed to FeeListAdapter. The shared fields startDate,
 * endDate and lastFeeId carry the range and the paging cursor between calls.
 */
package com.caltezo.preciousmetal.ui.mine.margingoodsfee.feelist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.GoodsFeeBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.adapter.FeeListAdapter;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.DecimalUtils;
import com.caltezo.preciousmetal.widget.FeeTopView;
import com.caltezo.preciousmetal.widget.dateSelector.DateRangeSelector;
import com.caltezo.preciousmetal.widget.recycler.GoodsRefreshFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

public final class GoodsFeeFragment extends BaseFragment {
    private MaoRecyclerView recyclerView;
    private FeeTopView topView;
    private View errorView;

    private FeeListAdapter adapter;
    /**
     * Created once in onViewCreated and changed in place on every response; it is the same
     * instance the adapter was built with and is never reassigned.
     */
    GoodsFeeBean.GoodsFee goodsFee;
    /**
     * Paging cursor: "0" starts from the first page, otherwise it holds the fin_goods_fee_id of
     * the last item received.
     */
    String lastFeeId;
    long startDate;
    long endDate;
    /**
     * Set by the first successful response; the date picker stays closed until then because it
     * needs sys_time and the server's start and end dates from goodsFee.
     */
    boolean dataLoaded;

    DateRangeSelector dateSelector;

    public static GoodsFeeFragment newInstance() {
        return new GoodsFeeFragment();
    }

    @Override
    public String getPageName() {
        return "GoodsFeeFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_goods_fee, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (MaoRecyclerView) view.findViewById(R.id.mrv_goods_fee);
        topView = (FeeTopView) view.findViewById(R.id.ftv_top);
        errorView = view.findViewById(R.id.v_err);

        goodsFee = new GoodsFeeBean.GoodsFee();
        goodsFee.fee_list = new ArrayList<>();
        errorView.setOnClickListener(RetryClickListener.create(this));
        adapter = new FeeListAdapter(getActivity(), goodsFee);
        recyclerView.setLoadMoreView(new GoodsRefreshFooter(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Reuses the current range and cursor fields, so after a reload this still sends
                // dates 0 and 0 together with the last id seen.
                loadFees(startDate, endDate, lastFeeId, 3);
            }
        });

        // The header shows the last 14 days until the first response replaces it with the server's
        // dates.
        long curTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curTime);
        calendar.add(Calendar.DAY_OF_MONTH, -14);
        showDateRange(calendar.getTimeInMillis(), curTime);

        topView.setDateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataLoaded) {
                    dateSelector = new DateRangeSelector(getActivity(), "2017-02-01",
                            DateUtils.formatTime(goodsFee.sys_time,
                                    "yyyy-MM-dd"),
                            goodsFee.sys_start_date,
                            goodsFee.sys_end_date, new DateRangeSelector.DateRangeListener() {
                        @Override
                        public void onRangeSelected(long startTime, long endTime) {
                            // A new range resets the cursor to "0" and uses code 2, so the list is
                            // cleared rather than appended to.
                            lastFeeId = "0";
                            startDate = startTime;
                            endDate = endTime;
                            loadFees(startDate, endDate, lastFeeId, 2);
                        }
                    });
                    dateSelector.show4();
                }
            }
        });

        reload();
        // Bus events with code 1024 trigger reload, delivered on the main thread.
        RxBus.observeCode(new int[]{1024}).lift(RxCache.<Integer>cacheOn(this))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ReloadAction(this));
    }

    final void reload() {
        lastFeeId = "0";
        startDate = 0;
        endDate = 0;
        loadFees(startDate, endDate, lastFeeId, 1);
    }

    /**
     * The parameters shadow the fields of the same names, so the callback has to write the cursor
     * through GoodsFeeFragment.this. The error view is hidden before each request and shown again
     * only from onApiError.
     */
    final void loadFees(long startDate, long endDate, String lastFeeId, int action) {
        errorView.setVisibility(View.GONE);
        showLoading();

        rx.Observable req = ServiceProxyFactory.createService(ApiService.class)
                .loadGoodsFee(new GoodsFeeBean.GoodsFeeReq(startDate, endDate, lastFeeId, 25));
        addSubscription(req.subscribe(new LoadingSubscriber() {
            @Override
            public void onSuccess(Object o) {
                GoodsFeeBean.GoodsFeeResp goodsFeeResp = (GoodsFeeBean.GoodsFeeResp) o;
                hideLoading();
                dataLoaded = true;
                GoodsFeeBean.GoodsFee newFee = goodsFeeResp.data;
                // Fields are copied one by one into the existing goodsFee rather than replacing
                // it, so fee_list stays the list the adapter was given.
                goodsFee.count = newFee.count;
                goodsFee.sum_amount = newFee.sum_amount;
                goodsFee.sys_time = newFee.sys_time;
                goodsFee.sys_start_date = newFee.sys_start_date;
                goodsFee.sys_end_date = newFee.sys_end_date;
                topView.setTotalFee(DecimalUtils.format2(goodsFee.sum_amount));
                // From here on the header shows the range the server returned, not the one that
                // was requested.
                showDateRange(goodsFee.sys_start_date, goodsFee.sys_end_date);

                // a reload or a new date range replaces the list, loading more appends to it
                switch (action) {
                    case 1:
                    case 2:
                        goodsFee.fee_list.clear();
                        break;
                }
                goodsFee.fee_list.addAll(newFee.fee_list);
                if (newFee.fee_list.size() > 0) {
                    // The cursor advances only when the page had items; an empty page leaves it
                    // unchanged. Example: a page of 25 items ending in id X sets the cursor to X,
                    // and the next load-more sends X.
                    GoodsFeeFragment.this.lastFeeId = newFee.fee_list.get(newFee.fee_list.size() - 1).fin_goods_fee_id;
                }
                // Passes true when fewer than the 25 requested came back; e.g. a first page of 25
                // passes false, and a following page of 10 leaves 35 items listed and passes true.
                recyclerView.finishLoadMore(newFee.fee_list.size() < 25);
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onApiError(ApiException e) {
                hideLoading();
                recyclerView.finishLoadMore(false);
                // The error view appears only for error type 3 while the list is empty; when items
                // are already shown, they stay visible instead.
                if (e.type == 3 && goodsFee.fee_list.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        }));
    }

    private void showDateRange(long startDate, long endDate) {
        String startStr = DateUtils.formatTime(startDate,
                "yyyy.MM.dd");
        String endStr = DateUtils.formatTime(endDate,
                "yyyy.MM.dd");
        topView.setDate(startStr + "-" + endStr);
    }
}
