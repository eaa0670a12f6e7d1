/*
 * Shows the user's transfer history as a paged list with pull-to-refresh and load-more.
 * loadHistory fetches the first page (timestamp 0) and replaces transferHistory. onLoadMore
 * requests the page at lastTimestamp and appends to it. Both move lastTimestamp to the last row
 * received. After each response the code chooses between the empty view and the list, and it shows
 * the error view only when the list is empty and the error type is 3. loadHistory runs from
 * onCreate, from pull-to-refresh and from the error view's retry listener.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.TransferBean;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;

import java.util.ArrayList;

import rx.Observable;

public class TransferHistoryActivity extends ToolbarActivity {

    MaoRecyclerView recyclerView;
    TransferHistoryAdapter historyAdapter;
    LinearLayout emptyView;
    View errorView;

    /**
     * Rows requested per page; a response with fewer rows than this is reported to the recycler
     * view as the last page.
     */
    int pageSize = 25;
    /**
     * Starts at 0; load-more sends it as the paging cursor, while loadHistory always sends 0
     * instead.
     */
    long lastTimestamp = 0;//最后一条数据的时间戳

    /**
     * Rows currently shown; loadHistory replaces this reference with each first-page response,
     * while onLoadMore appends to whatever list it points to at that moment.
     */
    ArrayList<TransferBean.TransferHistoryResp> transferHistory = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, TransferHistoryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_history);
        setTitle(R.string.trade_history_records);

        recyclerView = (MaoRecyclerView) findViewById(R.id.mrv_transfer_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshView(new RefreshHeader(TransferHistoryActivity.this));
        recyclerView.setLoadMoreView(new LoadMoreFooter(TransferHistoryActivity.this));
        View headerView = LayoutInflater.from(this).inflate(R.layout.fg_transfer_history_header, recyclerView, false);
        recyclerView.addHeaderView(headerView);

        emptyView = (LinearLayout) findViewById(R.id.ll_transfer_history_empty);
        errorView = findViewById(R.id.v_err);
        errorView.setOnClickListener(HistoryRetryListener.create(this));

        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                loadHistory();
                // Runs right after the request is issued, so it reflects the rows already loaded;
                // the success or error handler sets the views again when the response arrives.
                if (transferHistory.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore() {
                // Sends lastTimestamp as the cursor together with pageSize, so each load-more
                // continues from the last row of the previous page.
                Observable<TransferBean.HistoryResp> observableSignal =
                        ServiceProxyFactory.createService(ApiService.class)
                                .loadTransferHistory(new TransferBean.TransferHistoryReq(1, lastTimestamp, pageSize))
                                .lift(RxCache.cacheOn(TransferHistoryActivity.this));

                observableSignal.subscribe(new LoadingSubscriber<TransferBean.HistoryResp>() {
                    @Override
                    public void onSuccess(TransferBean.HistoryResp res) {
                        errorView.setVisibility(View.GONE);
                        // Appends instead of replacing, so earlier pages stay in the list that is
                        // handed to the adapter.
                        transferHistory.addAll(res.data);
                        historyAdapter.setItems(transferHistory);
                        // Flags the end of data on a short page: with pageSize 25, a page of 10
                        // rows passes true, and a full page of 25 rows passes false.
                        recyclerView.finishLoadMore(res.data.size() < pageSize);
                        // An empty page leaves the cursor unchanged, so a later load-more sends
                        // the same timestamp again.
                        if (res.data.size() > 0)
                            lastTimestamp = res.data.get(res.data.size() - 1).timestamp;

                        if (transferHistory.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException ae) {
                        // Passes false, as for a full page, so a failed request is not reported as
                        // the end of data and loaded rows stay in place.
                        recyclerView.finishLoadMore(false);
                        if (transferHistory.size() == 0 && ae.type == 3) {
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            if (transferHistory.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                        return false;
                    }
                });
            }
        });

        // The adapter receives this same list object, and setItems later copies rows into it, so
        // the adapter keeps its own list even after transferHistory is reassigned.
        historyAdapter = new TransferHistoryAdapter(transferHistory);
        recyclerView.setAdapter(historyAdapter);
        // Initial first-page load; it also sets lastTimestamp, the cursor that onLoadMore sends.
        loadHistory();
    }


    /**
     * Resets paging: the request always starts at timestamp 0, and a success replaces
     * transferHistory and moves lastTimestamp to the last row of this page.
     */
    public final void loadHistory() {
        Observable<TransferBean.HistoryResp> observableSignal =
                ServiceProxyFactory.createService(ApiService.class)
                        .loadTransferHistory(new TransferBean.TransferHistoryReq(1, 0, pageSize))
                        .lift(RxCache.cacheOn(this));

        observableSignal.subscribe(new LoadingSubscriber<TransferBean.HistoryResp>() {
            @Override
            public void onSuccess(TransferBean.HistoryResp res) {
                errorView.setVisibility(View.GONE);
                transferHistory = (ArrayList<TransferBean.TransferHistoryResp>) res.data;
                historyAdapter.setItems(transferHistory);
                // Ends the pull-to-refresh state before the load-more state is set from the page
                // size; the error path also calls completeRefresh.
                recyclerView.completeRefresh();
                recyclerView.finishLoadMore(res.data.size() < pageSize);
                if (res.data.size() > 0) {
                    lastTimestamp = res.data.get(res.data.size() - 1).timestamp;
                }

                if (transferHistory.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onApiError(ApiException ae) {
                recyclerView.completeRefresh();
                // A refresh failure leaves transferHistory as it was, so rows loaded before stay
                // visible unless the list is empty.
                if (transferHistory.size() == 0 && ae.type == 3) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    if (transferHistory.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

    }
}
