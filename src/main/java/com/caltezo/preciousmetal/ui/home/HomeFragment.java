/*
 * Hosts the home page. It shows a pull-to-refresh, load-more list whose header is a HomeHeaderView
 * and whose rows come from HomeStrategyAdapter. onViewCreated builds the list, creates
 * HomeFragmentPresenter with this fragment, passes it the clickable views and calls show2. After
 * that, the presenter pushes data and listeners in through the HomeView methods and requests
 * navigation through the open* methods. Quote polling follows page visibility: it starts in
 * onPageShow and stops in onPageHide. Several setters use headerView without a null check, so they
 * rely on onViewCreated having run first.
 */
package com.caltezo.preciousmetal.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.HomeBean;
import com.caltezo.preciousmetal.net.bean.ImportantNewsBean;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.adapter.HomeStrategyAdapter;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.preciousmetal.ui.economic.EconomicCalendarActivity;
import com.caltezo.preciousmetal.ui.mine.exaccount.AccountOpenActivity;
import com.caltezo.preciousmetal.ui.news.ImportantNewsActivity;
import com.caltezo.preciousmetal.ui.trade.kline.KLineActivity;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineParam;
import com.caltezo.preciousmetal.util.AppRouter;
import com.caltezo.preciousmetal.util.ImageLoadUtils;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.caltezo.preciousmetal.widget.MarqueeView;
import com.caltezo.preciousmetal.widget.OnItemClickListener;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public final class HomeFragment
        extends LazyBaseFragment
        implements HomeContract.HomeView {
    private MaoRecyclerView recyclerView;
    private HomeHeaderView headerView;
    private TextView adviserView;
    private HomeRefreshFooter footerAdapter;
    private HomeStrategyAdapter strategyAdapter;
    /**
     * Null until onViewCreated. The lifecycle hooks below check for null before using it.
     */
    HomeContract.HomePresenter presenter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public final String getPageName() {
        return "HomeFragment";
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to its
        // container itself.
        return inflater.inflate(R.layout.fg_home, container, false);
    }

    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        recyclerView = (MaoRecyclerView) v.findViewById(R.id.rv_home);
        adviserView = (TextView) v.findViewById(R.id.tv_adviser);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The refresh header, the header view, the footer and the load-more view are registered on
        // the MaoRecyclerView. The strategy adapter supplies only the rows between them.
        recyclerView.setRefreshView(new RefreshHeader(getActivity()));
        headerView = new HomeHeaderView(getActivity());
        footerAdapter = new HomeRefreshFooter(getActivity());
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerAdapter);
        strategyAdapter = new HomeStrategyAdapter(getActivity());
        recyclerView.setLoadMoreView(new LoadMoreFooter(getActivity()));
        recyclerView.setAdapter(strategyAdapter);
        // Pull-to-refresh asks the presenter for fresh strategies. Load-more first logs an
        // analytics event and then requests the next page. The presenter ends these states through
        // stopRefreshing and finishLoading.
        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            public final void onRefresh() {
                presenter.refreshStrategies();
            }

            public final void onLoadMore() {
                MobclickAgent.onEvent(BaseApplication.getContext(), "Home_Strategy_Load_More");
                presenter.loadMoreStrategies();
            }
        });
        // Created only after the header exists, because the calls below hand its views to the
        // presenter.
        presenter = new HomeFragmentPresenter(this);
        presenter.onViewClick(headerView.getCalendar());
        presenter.onViewClick(headerView.getNovice());
        presenter.onViewClick(headerView.getImportantMore());
        presenter.onViewClick(headerView.getService());
        presenter.onViewClick(adviserView);
        presenter.show2();
    }

    /**
     * The null check skips polling if the page becomes visible before onViewCreated has built the
     * presenter. The local variable below refers to the same presenter as the field.
     */
    protected final void onPageShow() {
        if (presenter != null) {
            presenter.startPolling();
            HomeContract.HomePresenter presenter = HomeFragment.this.presenter;
            presenter.loadQuotes();
        }
    }

    protected final void onPageHide() {
        if (presenter != null) {
            presenter.stopPolling();
        }
    }

    /*首页顶部Banner数据*/
    public final void setBanners(List<HomeBean.HomeResp.BannersBean> banners) {
        // A null or empty list is ignored, so the banners already shown stay on screen.
        if (banners != null && banners.size() > 0) {
            headerView.setBannerData(banners);
        }
    }

    /*首页重磅资讯*/
    public final void setImportantNews(List<ImportantNewsBean.ImportantNewsResp> importantNews) {
        // As with banners, an empty result leaves the previous news in place.
        if (importantNews != null && importantNews.size() > 0) {
            headerView.setImportantNews(importantNews);
        }
    }

    /*首页策略列表*/
    public final void setStrategys(List<HomeBean.HomeResp.StrategysBean> strategys) {
        // An empty page leaves the current rows alone. A non-empty list replaces the adapter's
        // list by reference, and a full redraw follows.
        if (strategys != null && strategys.size() > 0) {
            strategyAdapter.strategies = strategys;
            strategyAdapter.notifyDataSetChanged();
        }
    }

    public final void finishLoading(boolean noMore) {
        if (recyclerView != null) {
            // noMore is passed through to finishLoadMore. Any refresh in progress is completed
            // as well.
            recyclerView.finishLoadMore(noMore);
            recyclerView.completeRefresh();
        }
    }

    /**
     * Ignored if called before onViewCreated has created the adapter.
     */
    public final void setStrategyClickListener(HomeStrategyAdapter.OnStrategyClickListener strategyClickListener) {
        if (strategyAdapter != null) {
            strategyAdapter.itemClickListener = strategyClickListener;
        }
    }

    public final void openWeb(String item) {
        WebActivity.launch((Context) getActivity(), item);
    }

    public final void openShareWeb(String item, PreShareBean.ShareReq preShareBody) {
        WebActivity.launchWithShare(getActivity(), item, preShareBody);
    }

    public final void openSharePage(final String item, PreShareBean.ShareReq preShareBody) {
        // Unlike openShareWeb, this goes through the launch that requires a logged-in user.
        WebActivity.launchRequiringLogin(getActivity(), item, preShareBody);
    }

    public final void setBannerClickListener(OnItemClickListener banClickListener) {
        if (headerView != null) {
            headerView.setBannerClickListener(banClickListener);
        }
    }

    public final void setNewsClickListener(HomeHeaderView.NewsClickListener newsClickListener) {
        if (headerView != null) {
            headerView.setOnNewsClickListener(newsClickListener);
        }
    }

    public final void openCalendar() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Home_Calendar");
        EconomicCalendarActivity.start(getActivity());
    }

    public final void openImportantNews() {
		ImportantNewsActivity.start(getActivity());
    }

    public final void openHelp() {
        // Any exception from starting the customer-service screen is printed and swallowed, so a
        // failure there does not crash the home page.
        try {
            MobclickAgent.onEvent(BaseApplication.getContext(), "Home_Help");
            MeiqiaUtils.getInstance().startCustomerService(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // The presenter is hidden before the base class tears down the fragment.
        if (presenter != null) {
            presenter.hide();
        }
        super.onDestroy();
    }

    public final void setQuotation(ArrayList<MarketBean.DataBean> quotation) {
        if (headerView != null) {
            headerView.setQuotation(quotation);
        }
    }

    public final void openAccount() {
        // Failures while opening the account screen are printed and swallowed, as in openHelp.
        try {
            AccountOpenActivity.start(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setRealTimeClickListener(HomeHeaderView.RealTimeClickListener realTimeClickListener) {
        headerView.setOnRealTimeClickListener(realTimeClickListener);
    }

    public final void openKLine(int exchangeId, String wareId, boolean needLimit) {
        // needLimit is stored in param.enabled before the K-line screen opens.
        KLineParam param = new KLineParam();
        param.exchangeId = exchangeId;
        param.wareId = wareId;
        param.enabled = needLimit;
        KLineActivity.openKLine(getActivity(), param);
    }

    /**
     * Redraws the news row from the adapter's current list without loading anything. Exceptions
     * from the redraw are printed and swallowed.
     */
    public final void refreshNews() {
        if (headerView != null) {
            if (headerView.importantNewsAdapter != null) {
                try {
                    headerView.importantNewsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void stopRefreshing() {
        if (recyclerView != null) {
            recyclerView.completeRefresh();
        }
    }

    public final void setTips(List<HomeBean.HomeResp.TipBean> tipBeen) {
        // Fills the marquee and makes its row visible. updateVisibility hides that row again.
        headerView.getMarquee().setData(tipBeen);
        headerView.marqueeContainerView.setVisibility(View.VISIBLE);
    }

    public final void setTipItemClickListener(MarqueeView.OnItemClickListener onItemClickListener) {
        headerView.setTipItemClickListener(onItemClickListener);
    }

    public final void updateVisibility() {
        headerView.hideMarquee();
    }

    public final void hideRankContainer() {
        // marqueeContainer is the header's rank container view, despite its name.
        headerView.marqueeContainer.setVisibility(View.GONE);
    }

    public final void showRankContainer() {
        headerView.marqueeContainer.setVisibility(View.VISIBLE);
    }

    public final void showNoMoreStrategies() {
        // Only sets the adapter flag; no notifyDataSetChanged is issued here.
        strategyAdapter.blurRequired = true;
    }

    public final void setProfitData(List<HomeBean.HomeResp.ProfitListBean> profitList) {
        headerView.setProfitData(profitList);
    }

    public final void setOpenAccountListener(HomeStrategyAdapter.OpenAccountListener openAccountListener) {
        if (strategyAdapter != null) {
            strategyAdapter.openAccountListener = openAccountListener;
        }
    }

    public final void setActionClickListener(View.OnClickListener onClickListener) {
        headerView.setActionClickListener(onClickListener);
    }

    public final void showTip(String tip) {
        // The tip string is loaded as an image source into the header's action image, which is
        // then shown. hideActionButton hides it again.
        ImageLoadUtils.loadImageWithCallback(headerView.getContext(), headerView.actionView, tip, -1, -1, null);
        headerView.actionView.setVisibility(View.VISIBLE);
    }

    public final void hideActionButton() {
        headerView.hideAction();
    }

    public final void showAppRating() {
        // Switches the main screen to tab index 2 through AppRouter, passing null as the second
        // argument.
        AppRouter.getInstance();
        AppRouter.navigateToMainTab(2, null);
    }
}
