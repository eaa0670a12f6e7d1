/*
 * Declares the home screen's model, view and presenter roles. The presenter pushes data and click
 * listeners into HomeView, and HomeView also offers navigation through its open* methods.
 * HomeModel loads the home payload and market data and reports back through listener types
 * declared on the package-level HomePresenter class.
 */
package com.caltezo.preciousmetal.ui.home;

import android.view.View;

import com.caltezo.preciousmetal.net.bean.HomeBean;
import com.caltezo.preciousmetal.net.bean.ImportantNewsBean;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.ui.adapter.HomeStrategyAdapter;
import com.caltezo.preciousmetal.ui.base.LoadingHost;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import com.caltezo.preciousmetal.ui.base.ShowHideView;
import com.caltezo.preciousmetal.widget.MarqueeView;
import com.caltezo.preciousmetal.widget.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public interface HomeContract {
    /**
     * HomeFragment implements this. Its set*Listener methods pass presenter-made callbacks down to
     * the header view or the strategy adapter.
     */
    interface HomeView extends LoadingHost<HomePresenter> {

        void setImportantNews(List<ImportantNewsBean.ImportantNewsResp> importantNews);

        void setBanners(List<HomeBean.HomeResp.BannersBean> banners);

        void setStrategys(List<HomeBean.HomeResp.StrategysBean> strategys);

        void stopRefreshing();

        void setQuotation(ArrayList<MarketBean.DataBean> quotation);

        /**
         * In HomeFragment, noMore is passed to the list's load-more footer, and any
         * pull-to-refresh still running is completed in the same call.
         */
        void finishLoading(boolean noMore);

        void openWeb(String item);

        /**
         * HomeFragment opens this through WebActivity's login-requiring launch, while openShareWeb
         * below opens the same kind of page without that requirement.
         */
        void openSharePage(final String item, PreShareBean.ShareReq preShareBody);

        void openShareWeb(String item, PreShareBean.ShareReq preShareBody);

        /**
         * needLimit ends up in KLineParam.enabled.
         */
        void openKLine(int exchangeId, String wareId, boolean needLimit);

        void openCalendar();

        void openAccount();

        void openImportantNews();

        void openHelp();

        void setTips(List<HomeBean.HomeResp.TipBean> tipBeen);

        void setOpenAccountListener(HomeStrategyAdapter.OpenAccountListener openAccountListener);

        void setBannerClickListener(OnItemClickListener banClickListener);

        void setStrategyClickListener(HomeStrategyAdapter.OnStrategyClickListener strategyClickListener);

        void setNewsClickListener(HomeHeaderView.NewsClickListener newsClickListener);

        void setRealTimeClickListener(HomeHeaderView.RealTimeClickListener realTimeClickListener);

        void setTipItemClickListener(MarqueeView.OnItemClickListener onItemClickListener);

        void setActionClickListener(View.OnClickListener onClickListener);

        void showTip(String tip);

        /**
         * In HomeFragment this hides the tip marquee row that setTips made visible.
         */
        void updateVisibility();

        /**
         * Both rank methods toggle the header's rank container, not the tip marquee.
         */
        void hideRankContainer();

        void showRankContainer();

        void showNoMoreStrategies();

        void setProfitData(List<HomeBean.HomeResp.ProfitListBean> profitList);

        void hideActionButton();

        void refreshNews();

        void showAppRating();
    }

    /**
     * HomeFragment calls show2 right after building the presenter and hide in onDestroy.
     */
    interface HomePresenter extends ShowHideView {
        /**
         * HomeFragment passes each clickable header shortcut and the adviser view here once, right
         * after the presenter is created.
         */
        void onViewClick(View v);

        void loadQuotes();

        /**
         * Paired with stopPolling: the fragment starts polling when the page is shown and stops it
         * when the page is hidden.
         */
        void startPolling();

        void stopPolling();

        //下拉刷新的时候 刷新策略列表
        void refreshStrategies();

        //上拉加载更多
        void loadMoreStrategies();
    }

    /**
     * Loads home data and market quotes asynchronously and reports results through the listeners
     * it is given.
     */
    interface HomeModel extends LoadingView {
        /**
         * The listener types are written with the full package path because, inside this
         * interface, the simple name HomePresenter resolves to the nested interface above, which
         * shadows the package-level class of the same name.
         */
        void loadHome(HomeBean.HomeReq homeReq, com.caltezo.preciousmetal.ui.home.HomePresenter.HomeDataListener homeDataListener);

        void release();

        /**
         * Registers the listener that receives market data; release is expected to end that
         * delivery.
         */
        void setCallback(com.caltezo.preciousmetal.ui.home.HomePresenter.MarketDataListener marketDataListener);
    }
}
