/*
 * Shows one list of profit-stop orders, either active ("READY") or history ("HIS"), chosen by the
 * "type" argument. onViewCreated binds the views and creates the presenter. show2 then calls back
 * into showProfitStops to build the list and adapter before starting the first load. Adapter
 * callbacks go straight to the presenter's model and callback, and a cancel first passes through a
 * confirm dialog into RepealClickListener. RxBus code 1024 events and taps on the error view
 * reload from the start. onDestroy cancels outstanding requests through the presenter.
 */
package com.caltezo.preciousmetal.ui.trade.profitstop.mvp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ProfitStopBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopDetailBean;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.adapter.ProfitStopAdapter;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.trade.profitstop.ProfitStopActivity;
import com.caltezo.preciousmetal.widget.NoDataView;
import com.caltezo.preciousmetal.widget.ServiceAppBarView;
import com.caltezo.preciousmetal.widget.TabBanner;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;
import com.umeng.analytics.MobclickAgent;

public final class ProfitStopFragment extends BaseFragment implements ProfitStopContract
        .ProfitStopView {

    private ServiceAppBarView appBar;
    private TabBanner         historyTabBanner;
    private RelativeLayout    historyLayout;
    private MaoRecyclerView    recyclerView;
    private NoDataView        noDataView;
    private TextView          emptyHintText;
    private View              errorView;
    private ProfitStopAdapter adapter;
    /**
     * Package-visible so RefreshAction and RepealClickListener can reach it; it stays null until
     * onViewCreated runs.
     */
    ProfitStopPresenterImpl presenter;

    public static ProfitStopFragment newInstance() {
        return new ProfitStopFragment();
    }

    @Override
    public String getPageName() {
        return "ProfitStopFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_profit_stop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appBar = (ServiceAppBarView) view.findViewById(R.id.sab_appbar);
        historyLayout = (RelativeLayout) view.findViewById(R.id.rl_top_history);
        historyTabBanner = (TabBanner) historyLayout.findViewById(R.id.tb_profit_stop_history);
        recyclerView = (MaoRecyclerView) view.findViewById(R.id.elv_profit_stop);
        noDataView = (NoDataView) view.findViewById(R.id.ndv_no_data);
        emptyHintText = (TextView) view.findViewById(R.id.tv_no_data_hint);
        errorView = view.findViewById(R.id.v_err);

        Bundle arguments = getArguments();
        // getArguments must be non-null, so callers must call setArguments as both creation paths
        // do. A missing key falls back to "READY".
        String type = arguments.getString("type", "READY");
        presenter = new ProfitStopPresenterImpl(this, type);
        // show2 runs showProfitStops synchronously before loading, so the adapter exists before
        // any callback calls notifyDataChanged.
        presenter.show2();

        // Each event with code 1024 triggers RefreshAction on the main thread, so the presenter's
        // view calls run on the UI thread.
        RxBus.observeCode(new int[]{1024})
                .lift(RxCache.cacheOn(this))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RefreshAction(this));
    }

    @Override
    public void onDestroy() {
        // The model calls unsubscribe() on each of its open subscriptions and clears its list.
        presenter.hide();
        super.onDestroy();
    }

    @Override
    public void showProfitStops(String type, ProfitStopBean.ProfitStopResp resp) {
        // A type other than "READY" or "HIS" skips both branches but still gets an adapter.
        switch (type) {
            case "READY":
                appBar.setTitle(R.string.profit_stop);
                emptyHintText.setText(R.string.profit_stop_no_data);
                recyclerView.setLoadMoreView(new LoadMoreFooter(getActivity()));
                // The active list is marked finished for load-more immediately, passing noMore as
                // true.
                recyclerView.finishLoadMore(true);
                break;
            case "HIS":
                appBar.setTitle(R.string.profit_stop_history);
                // The history screen hides the banner that opens history.
                historyLayout.setVisibility(View.GONE);
                emptyHintText.setText(R.string.profit_stop_history_no_more);
                recyclerView.setLoadMoreView(new LoadMoreFooter(getActivity()));
                break;
        }

        // The adapter is given the presenter's resp object, whose data list the presenter clears
        // and refills in place.
        adapter = new ProfitStopAdapter(getActivity(), resp, type);
        recyclerView.setRefreshView(new RefreshHeader(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Both views route through ViewClickAction with a 2-second throttle. The error view
        // reloads, and the banner opens history.
        presenter.bindRefreshClicks(errorView);
        presenter.bindRefreshClicks(historyTabBanner);

        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the cursor so the request starts from the newest items.
                // Page code 2 makes the callback clear the list first.
                presenter.lastCreatedDate = 0L;
                presenter.loadPage(2);
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps lastCreatedDate, which holds the created_date of the last item
                // of the previous page, and page code 3 appends.
                presenter.loadPage(3);
            }
        });

        adapter.listener = new ProfitStopAdapter.ProfitStopListener() {
            @Override
            public void requestDetail(ProfitStopBean.ProfitStop detail, int dir) {
                // The detail request goes directly through the presenter's model and shared
                // callback, and onDetailLoaded attaches the result to this item and expands it.
                presenter.model.loadProfitStopDetail2(detail, new ProfitStopDetailBean
                        .ProfitStopDetailReq(dir, detail.fdate, detail.entrust_order_no), presenter.callback);
            }

            @Override
            public void cancelStop(ProfitStopBean.ProfitStop detail, final int dir, final String type) {

                final PreciousDialog dialog = new PreciousDialog(getActivity());
                // The cancel button has no listener and only closes the dialog. The confirm button
                // sends the repeal through RepealClickListener with this item, dir and type.
                dialog.showDialog("撤销订单", "确定撤销此订单?", "取消", null, "确定", RepealClickListener.create
                        (ProfitStopFragment.this, dialog, detail, dir, type));
            }

            @Override
            public void showMessage(String msg) {
                showToast(msg);
            }
        };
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
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openHistory() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Stop_Order_History");
        // The cast requires the host to be ProfitStopActivity, whose fl_container receives the
        // history list.
        ProfitStopActivity activity = (ProfitStopActivity) getActivity();
        ProfitStopFragment fragment = ProfitStopFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("type", "HIS");
        fragment.setArguments(bundle);
        // addToBackStack lets the activity's onBackPressed pop back to this list instead of
        // finishing.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void notifyDataChanged() {
        // adapter is assigned in showProfitStops, which show2 calls before any load can complete.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void completeRefresh() {
        recyclerView.completeRefresh();
    }


    @Override
    public void finishLoadMore(boolean noMore) {
        recyclerView.finishLoadMore(noMore);
    }
}
