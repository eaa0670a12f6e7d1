/*
 * A lazily shown fragment listing market quotes for one market type, with pull-to-refresh, a help
 * popup on the title image and a K-line page opened by tapping a row. onCreateView restores the
 * type and creates the presenter; onViewCreated finds the views and calls show2, which calls back
 * into showLoading2 before the first fetch. Showing the page starts the load driven by event 1029,
 * hiding it sends one request through requestOnce, and onDestroy releases the model's entries
 * through presenter.hide.
 */
package com.caltezo.preciousmetal.ui.market.optional;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.ui.adapter.MarketAdapter;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.preciousmetal.ui.trade.kline.KLineActivity;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineParam;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 自选页面
 */

public final class OptionalFragment extends LazyBaseFragment implements MarketContract.View2 {
    MarketPresenterImpl presenter;
    private int type;
    private ImageView titleDesImage;
    private MaoRecyclerView recyclerView;
    private MarketAdapter adapter;
    private LinearLayout emptyLayout;

    @Override
    public String getPageName() {
        return "OptionalFragment";
    }

    /**
     * type is also kept in the arguments, so a fragment the system recreates through the no-arg
     * constructor gets it back.
     */
    public static OptionalFragment newInstance(int type) {
        OptionalFragment fragment = new OptionalFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        fragment.type = type;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The stored argument wins, and the field only serves as the default; newInstance(2)
            // stores 2, so a recreated fragment reads 2 back here.
            type = getArguments().getInt("type", type);
        }
        // Until this line runs, presenter is null, which is why onPageShow and onPageHide check
        // for it.
        presenter = new MarketPresenterImpl(this, type);
        return inflater.inflate(R.layout.fg_optional, container, false);
    }

    @Override
    public void onDestroy() {
        // hide goes on to MarketModel.dismiss, clearing the RxCache entries of this fragment's
        // loads.
        presenter.hide();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleDesImage = (ImageView) view.findViewById(R.id.iv_title_des);
        recyclerView = (MaoRecyclerView) view.findViewById(R.id.rv_optional);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_optional_moke);

        // show2 calls showLoading2 before fetching, so the adapter exists by the time showData
        // runs.
        presenter.show2();
    }

    @Override
    protected void onPageShow() {
        if (presenter != null) {
            // Each page show calls loadMarket3 again, which loads immediately and subscribes once
            // more to event 1029.
            presenter.model.loadMarket3(presenter.type, presenter.callback);
        }
    }

    @Override
    protected void onPageHide() {
        if (presenter != null) {
            // When the page is hidden, one request for the current type is sent and the model's
            // cache entries are cleared.
            presenter.model.requestOnce(presenter.type);
        }
    }

    @Override
    public void showLoading2() {
        // This is reached through presenter.show2 from onViewCreated, and it builds the layout
        // manager, refresh header, a new adapter and the listeners before data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshView(new RefreshHeader(getActivity()));
        adapter = new MarketAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        titleDesImage.setOnClickListener(TitleDescClickListener.create(this));

        // Rows without a ware_id do not react to taps. Otherwise an analytics event is logged and
        // the K-line page opens with the row's exchange id, ware id and show_volume as the enabled
        // flag.
        adapter.onItemClickListener = position -> {
            MarketBean.DataBean bean = adapter.items.get(position);
            if (!TextUtils.isEmpty(bean.ware_id)) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "Optional_KLine");
                presenter.view.openKLine(bean.exchange_id, bean.ware_id, bean.show_volume);
            }
        };

        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the loading fetch; the callback's onMarketData or
                // onError then calls stopRefresh.
                presenter.model.fetchMarket(presenter.type, presenter.callback);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void showData(ArrayList<MarketBean.DataBean> data) {
        // The empty layout is hidden on every delivery, even when the list is empty.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        // The adapter holds the caller's list object itself, since this is a plain assignment.
        adapter.items = data;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openKLine(int exchangeId, String wareId, boolean enable) {
        KLineParam param = new KLineParam();
        param.exchangeId = exchangeId;
        param.wareId = wareId;
        param.enabled = enable;
        KLineActivity.openKLine(getActivity(), param);
    }

    @Override
    public void stopRefresh() {
        recyclerView.completeRefresh();
    }
}
