/*
 * Drives the home screen. show2 loads the first page and wires the view's click listeners, which
 * later index by position into the banner, news, strategy and tip lists that loadHome caches from
 * each response. Strategy paging passes the current list size as the start offset: start 0
 * replaces the list and any other start appends to it. Trade sign-in state decides the blur on the
 * first strategy and whether the rank container shows, both after loading and in loadQuotes.
 * Polling and cleanup go to the model held in the presenter field; hide also nulls the Handler,
 * after which quote results are dropped.
 */
package com.caltezo.preciousmetal.ui.home;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.HomeBean;
import com.caltezo.preciousmetal.net.bean.ImportantNewsBean;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.optional.OptionalCache;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.AccountSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
public final class HomeFragmentPresenter implements View.OnClickListener, HomeContract.HomePresenter {
    /**
     * Package-visible so ActionClickListener can reach the view through this presenter.
     */
    HomeContract.HomeView view;

    /**
     * Bound to the looper of the thread that constructs the presenter; market results are posted
     * through it, and hide() sets it to null.
     */
    Handler handler=new Handler();

    /**
     * Assigned only on first-page loads (start 0) and may be null; ActionClickListener reads it
     * when the button is clicked.
     */
    HomeBean.HomeResp.ActionBean actionBean;

    /**
     * Performs the network work; hide() calls dismiss() on it and stopPolling() calls release().
     */
    private HomeContract.HomeModel presenter;//数据交互者
    // 数据体
    private List<HomeBean.HomeResp.BannersBean> banners;//banners
    /**
     * Replaced only when a response carries a non-null list, so a partial response keeps the
     * earlier data that the click listeners index into.
     */
    private List<ImportantNewsBean.ImportantNewsResp> news;//重要新闻
    private List<HomeBean.HomeResp.StrategysBean> strategys;//策略
    private List<HomeBean.HomeResp.TipBean> tips;
    /**
     * Set only by first-page loads that include profit data; loadQuotes reads it again whenever
     * sign-in state is re-applied.
     */
    private boolean showProfitList;//是否展示收益榜
    private List<HomeBean.HomeResp.ProfitListBean> profitList;//收益榜数据

    public HomeFragmentPresenter(HomeContract.HomeView view) {
        this.view =view;
        presenter=new HomePresenter();
    }

    @Override
    public void show2() {//加载首页数据并设置view的点击监听者
        // Listeners registered below read the cached lists at click time, so a click before this
        // load finishes indexes a null list; that exception is caught and printed.
        loadHome(0);//加载首页数据

        view.setStrategyClickListener(position -> {// 策略 点击事件
            try {
                // The first strategy is the one blurred for users who are not trade-signed-in, so
                // clicking it then does nothing.
                if (position == 0) {//判断是否展示 模糊图片
                    AccountSession.SessionHolder.get();
                    if (!AccountSession.isTradeSignedIn()) {
                        return;
                    }
                }
                MobclickAgent.onEvent(BaseApplication.getContext(), "Strategy_Details_Page");

                HomeBean.HomeResp.StrategysBean data = strategys.get(position);//实体

                // Each content kind passes its own type code to ShareReq: 2 for strategies, 3 for
                // banners and 1 for news.
                view.openShareWeb(data.detailUrl, new PreShareBean.ShareReq(data.id, 2));//打开分享网络
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        view.setBannerClickListener(position -> {// banner 监听
            try {
                HomeBean.HomeResp.BannersBean data = banners.get(position);//点击后 被选中的实体

                // isNeedLogin chooses openSharePage over openShareWeb; both receive the same link
                // and share request.
                if (data.isNeedLogin) {//需要登录时用登录方式打开
                    view.openSharePage(data.linktoUrl, new PreShareBean.ShareReq(data.id, 3));
                } else {//直接打开分享网络
                    view.openShareWeb(data.linktoUrl, new PreShareBean.ShareReq(data.id, 3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        view.setNewsClickListener(position -> {// 消息监听
            try {
                ImportantNewsBean.ImportantNewsResp data = news.get(position);
                view.openShareWeb(data.locationLink, new PreShareBean.ShareReq(data.id, 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //实时行情点击事件
        view.setRealTimeClickListener(new HomeHeaderView.RealTimeClickListener() {
            @Override
            public void onQuotationClick(int position, String code, boolean isShown) {// 实时行情item 点击事件
                // An item with an empty code is ignored: no analytics event and no K-line screen.
                if (!TextUtils.isEmpty(code)) {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "Home_KLine");
                    view.openKLine(position, code, isShown);
                }
            }

            @Override
            public void onMoreClick() {// 实时行情 更多事件
                view.showAppRating();
            }
        });

        //公告方法事件
        view.setTipItemClickListener(position -> {
            try {// 公告 点击事件
                MobclickAgent.onEvent(BaseApplication.getContext(), "Home_Action");
                view.openWeb(ApiConfig.getFullUrl(tips.get(position).linktoUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //活动按钮点击事件
        view.setActionClickListener(new ActionClickListener(this));
        // 点击 账户的方法
        view.setOpenAccountListener(() -> {
            MobclickAgent.onEvent(BaseApplication.getContext(), "Home_Open_Account_Examine");
            view.openAccount();
        });

    }

    /**
     * 获取 首页数据
     */
    private void loadHome(int start) {
        // start is the offset sent in the request; 0 means a fresh first page, and any other value
        // is a strategy page to append.
        presenter.loadHome(new HomeBean.HomeReq(start), new HomePresenter.HomeDataListener() {
            @Override
            public void onHomeLoaded(HomeBean.HomeResp result) {
                //视图 停止刷新
                view.stopRefreshing();

                // A null section leaves both the cached list and the view as they were.
                if (result.banners != null) {// 非空
                    banners = result.banners;//赋值
                    view.setBanners(result.banners);//设置banners数据
                }
// 消息
                if (result.news != null) {
                    news = result.news;
                    view.setImportantNews(result.news);
                }
// 策略
                if (result.strategys != null && result.strategys.size() > 0) {
                    // Example: 10 strategies cached, loadMoreStrategies sends start 10, and 5 more
                    // arrive; they are appended, giving 15. With start 0 the list is replaced and
                    // showNoMoreStrategies is called.
                    if (strategys == null || start == 0) {
                        strategys = result.strategys;
                        view.showNoMoreStrategies();
                    } else {
                        strategys.addAll(result.strategys);
                    }
                    // After every merge, the blur on the first strategy is recomputed from the
                    // current sign-in state.
                    HomeBean.HomeResp.StrategysBean first = strategys.get(0);
                    AccountSession.SessionHolder.get();
                    first.isShowBlur = !AccountSession.isTradeSignedIn();
                    view.setStrategys(strategys);
                    view.finishLoading(false);

                } else {
                    view.finishLoading(true);
                }
// 首次加载: 提示、排名、活动
                if (start == 0) {
                    // Unlike the lists above, tips is overwritten even when the response has none.
                    tips = result.tips;
                    if (result.tips != null && result.tips.size() > 0) {
                        view.setTips(result.tips);
                    } else {//动态隐藏
                        view.updateVisibility();
                    }

                    if (result.profit != null) {
                        showProfitList = result.profit.isShowProfitList;
                        profitList = result.profit.profitlist;
                        view.setProfitData(profitList);
                        AccountSession.SessionHolder.get();
                        // The rank container shows only for users who are not trade-signed-in and
                        // only when the server enables the profit list.
                        if (!AccountSession.isTradeSignedIn() && showProfitList) {
                            view.showRankContainer();
                        } else {
                            view.hideRankContainer();
                        }
                    }

                    // 活动入口
                    actionBean = result.action;
                    // A null activity bean hides the button, so ActionClickListener is not
                    // reachable while actionBean is null.
                    if (actionBean!=null) {
                        view.showTip(actionBean.imgUrl);

                    }
                    else {
                        view.hideActionButton();
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                // On error only the refresh indicator stops; every cached list and view section
                // stays as it was.
                view.stopRefreshing();
            }
        });
    }

    /**
     * 加载更多 策略
     */
    @Override
    public void loadMoreStrategies() {
        // The offset is the number of strategies already held, for example 20 cached gives start
        // 20; with none cached the first page is loaded again.
        if (strategys != null && strategys.size() > 0) {
            int visibleItemCount = strategys.size();
            loadHome(visibleItemCount);
        } else {
            loadHome(0);
        }
    }

    @Override
    public void onViewClick(View view) {
        // Routes the given view's clicks to onClick below, which dispatches on the view id.
        view.setOnClickListener(this);
    }

    @Override
    public void hide() {
        // dismiss() clears the model's RxCache entries for this instance; the Handler is then
        // emptied and set to null, so quotes posted later are discarded.
        presenter.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void loadQuotes() {
            AccountSession.SessionHolder.get();
            if (AccountSession.isTradeSignedIn()) {
                if (strategys != null && strategys.size() > 0) {
                    strategys.get(0).isShowBlur = false;
                }
                view.hideRankContainer();
            } else {
                if (strategys != null && strategys.size() > 0) {
                    strategys.get(0).isShowBlur = true;
                }

                if (showProfitList) {
                    view.showRankContainer();
                } else {
                    view.hideRankContainer();
                }
            }

            view.refreshNews();//刷新消息新闻

            view.setStrategys(strategys);
    }

    @Override
    public void startPolling() {//开始轮询
        // Quote results reach the view only through the Handler, and only while it is non-null;
        // cached results update OptionalCache with state 1 right in the callback, and errors are
        // ignored.
        presenter.setCallback(new HomePresenter.MarketDataListener() {
            @Override
            public void onMarketLoaded(ArrayList<MarketBean.DataBean> result) {//加载数据
                if (result != null && handler!=null) {
                    handler.post(MarketListRunnable.create(view, result));
                }
            }

            @Override
            public void onError(ApiException e) {}

            @Override
            public void onMarketCached(ArrayList<MarketBean.DataBean> result) {// 数据改变
                if (result != null) {
                    OptionalCache.INSTANCE.updateOptionalState(result, 1);
                }
            }
        });
    }

    @Override
    public void stopPolling() {
        presenter.release();//停止轮询
    }

    @Override
    public void refreshStrategies() {
        loadHome(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_adviser:
                MobclickAgent.onEvent(BaseApplication.getContext(), "Home_Adviser");
                // Opens the first strategy's detail page with exclusive=true appended, and only if
                // that strategy exists and has a non-empty detailUrl.
                if (strategys != null && strategys.size() > 0 && !TextUtils.isEmpty(strategys.get(0).detailUrl)) {
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("exclusive", "true");

                    HomeBean.HomeResp.StrategysBean data = strategys.get(0);
                    String url = ApiConfig.appendParams(data.detailUrl, paramMap);
                    this.view.openShareWeb(url, new PreShareBean.ShareReq(data.id, 2));
                }
                break;
            case R.id.iv_home_header_calendar:
                this.view.openCalendar();
                break;
            case R.id.ll_custom_service:
                this.view.openHelp();
                break;
            case R.id.iv_home_header_novice:
                MobclickAgent.onEvent(BaseApplication.getContext(), "Home_Primary");
                // The novice page uses a fixed share request with id 7 and type 7.
                PreShareBean.ShareReq req = new PreShareBean.ShareReq(7L, 7);
                this.view.openShareWeb(ApiConfig.getNoviceUrl(), req);
                break;
            case R.id.home_header_important_more:// 新闻 头部更多 动态消息
                MobclickAgent.onEvent(BaseApplication.getContext(), "Home_NewsMore");
                this.view.openImportantNews();
                break;
        }
    }

}
