/*
 * Shows the current trade account's transfer history as a list with pull-to-refresh and load-more,
 * falling back to an empty view or an error view. Every load goes through loadHistory, and its
 * mode picks the path: 1 for the first display and each page show, 2 for pull-to-refresh and the
 * error view's retry, and 3 for the next page. Replies change the list given to the adapter in
 * place and then notify the adapter. lastTimestamp carries the paging position between calls:
 * modes 1 and 2 reset it to 0, and each non-empty reply moves it to the last record's timestamp.
 * The empty view's button and the footer button both open the full history activity.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.TransferBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;

import java.util.ArrayList;

import rx.Observable;

public final class TransferHistoryFragment extends LazyBaseFragment implements View.OnClickListener,
        MaoRecyclerView.RefreshLoadListener {
    private MaoRecyclerView recyclerView;
    private TransferHistoryAdapter2 historyAdapter;
    private LinearLayout emptyView;
    private Button emptyButton;
    /**
     * Paging cursor sent with each request. It is 0 for a first-page load and otherwise holds the
     * timestamp of the last record received.
     */
    private long lastTimestamp = 0;
    /**
     * Backing list handed to the adapter. It is only cleared or appended to, never reassigned.
     */
    ArrayList<TransferBean.TransferHistoryResp> transferHistory = new ArrayList<>();
    private View errorView;

    public TransferHistoryFragment() {
    }

    public static TransferHistoryFragment newInstance() {
        return new TransferHistoryFragment();
    }

    @Override
    public String getPageName() {
        return "TransferHistoryFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_transfer_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (MaoRecyclerView) view.findViewById(R.id.rv_transfer_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshView(new RefreshHeader(getContext()));
        recyclerView.setLoadMoreView(new LoadMoreFooter(getContext()));

        View header = LayoutInflater.from(getContext()).inflate(R.layout.fg_transfer_history_header, recyclerView, false);
        recyclerView.addHeaderView(header);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_transfer_history_empty);
        emptyButton = (Button) view.findViewById(R.id.btn_history_empty);
        emptyButton.setOnClickListener(this);
        view.findViewById(R.id.btn_history_footer).setOnClickListener(this);
        recyclerView.setRecyclerListener(this);
        errorView = view.findViewById(R.id.v_err);
        // Retry runs through a separate listener that calls loadHistory(2), so it takes the same
        // path as pull-to-refresh.
        errorView.setOnClickListener(new RetryClickListener(this));
        historyAdapter = new TransferHistoryAdapter2(transferHistory);
        recyclerView.setAdapter(historyAdapter);
        // The adapter is set before this first load so that the reply can notify it.
        loadHistory(1);
    }

    @Override
    protected void onPageShow() {
        loadHistory(1);
    }

    @Override
    protected void onPageHide() {
    }

    void loadHistory(final int type) {
        // 1 and 2 reload from the first page, 3 loads the next page
        switch (type) {
            case 1:
            case 2:
                lastTimestamp = 0;
                break;
        }

        // The exchange id of the account currently selected for trading is read on every call.
        int exchangeId = AccountSession.SessionHolder.get().account.getCurrentTradeAccount().exchangeId;

        // The third argument, 25, matches the full-page size that onSuccess checks to decide
        // whether more pages remain.
        TransferBean.AllTransferHistoryReq req = new TransferBean.AllTransferHistoryReq(exchangeId, lastTimestamp, 25);
        ApiService apiService = ServiceProxyFactory.createService(ApiService.class);

        Observable observable = apiService.loadAllTransferHistory(req).lift(RxCache.cacheOnSlot(this, 1));

        observable.subscribe(new LoadingSubscriber() {
            @Override
            public void onSuccess(Object o) {
                TransferBean.AllTransferHistoryResp allTransferHistoryResp = (TransferBean.AllTransferHistoryResp) o;
                ArrayList<TransferBean.TransferHistoryResp> dataList = allTransferHistoryResp.data;
                switch (type) {
                    case 1:
                    case 2:
                        // Refresh modes stop the refresh indicator and drop the old rows before
                        // the new page is appended.
                        recyclerView.completeRefresh();
                        transferHistory.clear();
                        break;
                    case 3:
                        // A short page ends paging. A reply of 12 records gives
                        // finishLoadMore(true), while a full 25 gives false so that another page
                        // can be requested.
                        recyclerView.finishLoadMore(dataList.size() < 25);
                        break;
                }

                transferHistory.addAll(dataList);
                // An empty reply leaves the cursor unchanged, so a later load-more sends the same
                // cursor again.
                if (dataList.size() > 0) {
                    lastTimestamp = dataList.get(dataList.size() - 1).timestamp;
                }
                historyAdapter.notifyDataSetChanged();

                // Visibility depends on the whole list, not just this page. An empty load-more
                // reply after earlier pages keeps the list shown.
                if (transferHistory.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                // Indicators are stopped on failure too. A failed load-more finishes with false,
                // so paging stays open for another try.
                switch (type) {
                    case 1:
                    case 2:
                        recyclerView.completeRefresh();
                        break;
                    case 3:
                        recyclerView.finishLoadMore(false);
                        break;
                }
                // The error view appears only for errors of type 3 and only when no rows are held.
                // A failure over rows that are already listed leaves them visible.
                if (e.type == 3 && transferHistory.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same full history activity.
        switch (v.getId()) {
            case R.id.btn_history_empty:
            case R.id.btn_history_footer:
                TransferHistoryActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page and resets the cursor.
        loadHistory(2);
    }

    @Override
    public void onLoadMore() {
        // Requests the page that follows the current lastTimestamp.
        loadHistory(3);
    }
}
