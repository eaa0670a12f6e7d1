/*
 * Builds the home list's header from the home_header layout. It holds an auto-turning image
 * banner, a paged quote strip with a dot indicator, a tip marquee, a three-place profit ranking, a
 * horizontal important-news row, several shortcut views and an action image. The constructor wires
 * these widgets together. HomeFragment then pushes data in through setBannerData, setQuotation,
 * setImportantNews, setProfitData and the marquee, and hands down click listeners, which the
 * header passes on to its adapters and views. The banners list is shared between the banner
 * adapter and BannerHolder, so it is updated in place. The marquee row and the action image start
 * out hidden.
 */
package com.caltezo.preciousmetal.ui.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.HomeBean;
import com.caltezo.preciousmetal.net.bean.ImportantNewsBean;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.ui.adapter.ImportantNewsAdapter;
import com.caltezo.preciousmetal.ui.adapter.QuotationAdapter;
import com.caltezo.preciousmetal.ui.home.view.ProfitRankView;
import com.caltezo.preciousmetal.util.ImageLoadUtils;
import com.caltezo.preciousmetal.widget.HorizontalPageLayoutManager;
import com.caltezo.preciousmetal.widget.IndicatorView;
import com.caltezo.preciousmetal.widget.ListDividerDecoration;
import com.caltezo.preciousmetal.widget.MarqueeView;
import com.caltezo.preciousmetal.widget.PageController;
import com.caltezo.preciousmetal.widget.PageRecyclerView;
import com.caltezo.preciousmetal.widget.convenientbanner.ConvenientBanner;
import com.caltezo.preciousmetal.widget.convenientbanner.adapter.BannerPageAdapter;
import com.caltezo.preciousmetal.widget.convenientbanner.holder.PageHolder;
import com.caltezo.preciousmetal.widget.convenientbanner.holder.PageHolderCreator;
import com.caltezo.preciousmetal.widget.OnItemClickListener;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Header
 */
public final class HomeHeaderView extends FrameLayout {
	private ConvenientBanner<HomeBean.HomeResp.BannersBean> bannerView;
	/**
	 * This same instance is given to the banner adapter and read by BannerHolder.update. If it
	 * were reassigned instead of changed in place, the pager would keep showing the old list.
	 */
	private List<HomeBean.HomeResp.BannersBean> banners = new ArrayList<>();
	private View noviceView;
	private View calendarView;
	private View importantMoreView;
	private View serviceView;
	private MaoRecyclerView importantRecycler;
	/**
	 * Package-private so HomeFragment.refreshNews can redraw it.
	 */
	ImportantNewsAdapter importantNewsAdapter;
	private PageRecyclerView pageRecyclerView;
	private HorizontalPageLayoutManager pageLayoutManager;
	private HomeHeaderView.NewsClickListener newsClickListener;
	private ProfitRankView bronzeRankView;
	private ProfitRankView goldRankView;
	private ProfitRankView silverRankView;
	private PageController pageSnapHelper;
	private QuotationAdapter quotationAdapter;
	private IndicatorView indicatorView;
	/**
	 * These four views are package-private because HomeFragment changes them directly.
	 */
	MarqueeView marqueeView;
	ImageView actionView;
	/**
	 * Bound to container_rank, the profit rank block. The tip marquee row is marqueeContainerView.
	 */
	View marqueeContainer;
	View marqueeContainerView;

    public HomeHeaderView(Context context) {
        super(context);
        // The layout is inflated straight into this FrameLayout. RecyclerView layout params are
        // set because the header is added to a RecyclerView, filling its width and wrapping its
        // content height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_header, this);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bannerView = (ConvenientBanner) view.findViewById(R.id.banner_home_header);
        noviceView = view.findViewById(R.id.iv_home_header_novice);
        marqueeContainerView = view.findViewById(R.id.ll_marquee);
        marqueeView = (MarqueeView) view.findViewById(R.id.mv_marquee_view);
        calendarView = view.findViewById(R.id.iv_home_header_calendar);//经济日历
        serviceView = view.findViewById(R.id.ll_custom_service);//联系客服
        importantMoreView = view.findViewById(R.id.home_header_important_more);
        actionView = (ImageView) view.findViewById(R.id.iv_home_action);
        marqueeContainer = view.findViewById(R.id.container_rank);
        goldRankView = (ProfitRankView) view.findViewById(R.id.home_header_rank_gold);
        silverRankView = (ProfitRankView) view.findViewById(R.id.home_header_rank_sliver);
        bronzeRankView = (ProfitRankView) view.findViewById(R.id.home_header_rank_bronze);

        // Each banner page gets its own new BannerHolder.
        PageHolderCreator holderCreator = new PageHolderCreator() {
            @Override
            public final Object createHolder() {
                return new HomeHeaderView.BannerHolder();
            }
        };
        // The banner is assembled by hand. Its data field and the new page adapter share the
        // banners list, and the pager gets the adapter together with the banner's current loop
        // setting.
        bannerView.datas = banners;
        bannerView.pageAdapter = new BannerPageAdapter<>(holderCreator, bannerView.datas);
        bannerView.viewPager.setAdapter(bannerView.pageAdapter, bannerView.canLoop);
        if (bannerView.pageIndicatorIds != null) {
            bannerView.setPageIndicator(bannerView.pageIndicatorIds);
        }
        // Starts automatic turning and replaces the indicator drawables with dot_bg and
        // dot_selected.
        ConvenientBanner banner = bannerView
                .startTurning(3000L)
                .setPageIndicator(new int[]{R.drawable.dot_bg, R.drawable.dot_selected})
                .setIndicatorVisible(true);

        // 指示器水平居中
        int align = ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL;
        // align is fixed at CENTER_HORIZONTAL. So the left and right rules get 0, which in
        // RelativeLayout clears them, and only CENTER_HORIZONTAL gets TRUE, centring the dots.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) banner.indicatorContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                align == ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                align == ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                align == ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        banner.indicatorContainer.setLayoutParams(layoutParams);


        // The row starts hidden here and only becomes visible when setTips is called.
        marqueeContainerView.setOnClickListener(HeaderMarqueeClickListener.create(this));
        hideMarquee();

        //实时报价
        pageRecyclerView = (PageRecyclerView) view.findViewById(R.id.pr_home_header);
        pageSnapHelper = new PageController();
        // The pages are counted in threes, matching the divisor getPageSize uses.
        pageLayoutManager = new HorizontalPageLayoutManager(1, 3, pageSnapHelper);
        pageRecyclerView.setLayoutManager(pageLayoutManager);
        pageRecyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
        quotationAdapter = new QuotationAdapter(getContext());
        pageRecyclerView.setAdapter(quotationAdapter);


        indicatorView = (IndicatorView) view.findViewById(R.id.iv_market_indicator);
        // Draws the indicator for the adapter's current item count at position 0. setQuotation
        // redraws it once quotes arrive.
        indicatorView.updateIndicators(getPageSize(), 0);

        // 将翻页控制器绑定到列表
        if (pageRecyclerView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        }
        // Hands the list to the page controller and routes the list's fling, scroll and touch
        // events into it.
        pageSnapHelper.recyclerView = pageRecyclerView;
        pageRecyclerView.setOnFlingListener(pageSnapHelper.flingListener);
        pageRecyclerView.setOnScrollListener(pageSnapHelper.scrollListener);
        pageRecyclerView.setOnTouchListener(pageSnapHelper.touchListener);
        // The orientation is taken from the layout manager, checking vertical scrolling before
        // horizontal. Any running snap animation is cancelled, and the drag start and offset
        // values are reset to 0.
        RecyclerView.LayoutManager layoutManager = pageSnapHelper.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager.canScrollVertically()) {
                pageSnapHelper.orientation = PageController.Orientation.VERTICAL;
            } else if (layoutManager.canScrollHorizontally()) {
                pageSnapHelper.orientation = PageController.Orientation.HORIZONTAL;
            } else {
                pageSnapHelper.orientation = PageController.Orientation.NONE;
            }
            if (pageSnapHelper.animator != null) {
                pageSnapHelper.animator.cancel();
            }
            pageSnapHelper.startY = 0;
            pageSnapHelper.startX = 0;
            pageSnapHelper.offsetY = 0;
            pageSnapHelper.offsetX = 0;
        }
        // After each page change, the indicator is redrawn with the new position as the selected
        // dot.
        pageSnapHelper.pageListener = position -> indicatorView.updateIndicators(getPageSize(), position);

        //默认隐藏悬浮按钮
        hideAction();

        //重要资讯
        importantRecycler = (MaoRecyclerView) view.findViewById(R.id.rv_home_header_important);

        // A horizontal row of news cards, spaced by SpacingItemDecoration.
        importantRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        importantRecycler.addItemDecoration(new SpacingItemDecoration(getContext()));
        importantNewsAdapter = new ImportantNewsAdapter(getContext());
        importantRecycler.setAdapter(importantNewsAdapter);
        // The lambda reads newsClickListener at click time, so a listener set after construction
        // still receives clicks. Until one is set, clicks do nothing.
        importantNewsAdapter.clickListener = position -> {
            if (newsClickListener != null) {
                newsClickListener.onNewsClick(position);
            }
        };
    }

    // 点击跑马灯时回调当前条目
    void onMarqueeClick() {
        // Reads the marquee's own listener and currentIndex. Nothing happens while that listener
        // is null.
        MarqueeView marquee = marqueeView;
        if (marquee.itemClickListener != null) {
            marquee.itemClickListener.onItemClick(marquee.currentIndex);
        }
    }

    /**
     * Rounds the quote count up to whole pages of three. For example, 7 quotes gives 7 / 3 = 2
     * with remainder 1, so 3 pages; 6 quotes gives 2 pages; 0 quotes gives 0 pages.
     */
    private int getPageSize() {
        int pageSize = quotationAdapter.getItemCount() / 3;
        if (quotationAdapter.getItemCount() % 3 > 0) {
            pageSize += 1;
        }
        return pageSize;
    }

    /**
     * Null input is ignored, while an empty list clears the banner. The shared list is refilled in
     * place and the pager adapter is notified. With 0 or 1 banner, the indicator, looping and
     * swiping are turned off; with 2 or more they are turned back on.
     */
    public void setBannerData(List<HomeBean.HomeResp.BannersBean> bannersBeans) {
        if (bannersBeans == null) {
            return;
        }
        banners.clear();
        banners.addAll(bannersBeans);
        bannerView.viewPager.getAdapter().notifyDataSetChanged();
        if (bannerView.pageIndicatorIds != null) {
            bannerView.setPageIndicator(bannerView.pageIndicatorIds);
        }

        if (bannersBeans.size() <= 1) {
            bannerView.setIndicatorVisible(false);
            bannerView.setCanLoop(false);
            bannerView.setScroll(false);
        } else {
            bannerView.setIndicatorVisible(true);
            bannerView.setCanLoop(true);
            bannerView.setScroll(true);
        }
    }

    /**
     * Unlike banners, the adapter's list is replaced by reference. Null is passed straight through
     * to the adapter.
     */
    public void setImportantNews(List<ImportantNewsBean.ImportantNewsResp> newsResps) {
        if (importantNewsAdapter != null) {
            importantNewsAdapter.newsList = newsResps;
            importantNewsAdapter.notifyDataSetChanged();
        }
    }

    public View getNovice() {
        return noviceView;
    }

    public View getCalendar() {
        return calendarView;
    }

    public View getImportantMore() {
        return importantMoreView;
    }

    public View getService() {
        return serviceView;
    }

    public void setOnNewsClickListener(HomeHeaderView.NewsClickListener newsClickListener) {
        this.newsClickListener = newsClickListener;
    }

    public void setOnRealTimeClickListener(HomeHeaderView.RealTimeClickListener realTimeClickListener) {
        // The listener is stored on the quote adapter, which calls it for its own item clicks.
        quotationAdapter.clickListener = realTimeClickListener;
    }

    /**
     * The adapter keeps a reference to the list that is passed in. The indicator is recomputed for
     * the new count and keeps its current position.
     */
    public void setQuotation(ArrayList<MarketBean.DataBean> quotation) {
        quotationAdapter.quotations = quotation;
        quotationAdapter.notifyDataSetChanged();
        indicatorView.updateIndicators(getPageSize(), indicatorView.getCurrentPosition());
    }

    public MarqueeView getMarquee() {
        return marqueeView;
    }

    public void setTipItemClickListener(MarqueeView.OnItemClickListener onItemClickListener) {
        marqueeView.setOnItemClickListener(onItemClickListener);
    }

    public void setActionClickListener(View.OnClickListener onClickListener) {
        actionView.setOnClickListener(onClickListener);
    }

    public void hideMarquee() {
        marqueeContainerView.setVisibility(View.GONE);
    }

    /**
     * The first three entries go to the gold, silver and bronze views, in that order. With a
     * shorter list, get throws and the exception is printed. For example, a list of two entries
     * fills gold and silver and leaves bronze as it was.
     */
    public void setProfitData(List<HomeBean.HomeResp.ProfitListBean> profitListBeens) {
        try {
            if (profitListBeens != null) {
                goldRankView.setData(profitListBeens.get(0));
                silverRankView.setData(profitListBeens.get(1));
                bronzeRankView.setData(profitListBeens.get(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideAction() {
        actionView.setVisibility(View.GONE);
    }


    /**
     * Passes the listener, or null to clear it, to the banner's pager.
     */
    public void setBannerClickListener(OnItemClickListener bannerClickListener) {
        if (bannerClickListener == null) {
            bannerView.viewPager.setOnItemClickListener(null);
        } else {
            bannerView.viewPager.setOnItemClickListener(bannerClickListener);
        }
    }


    /**
     * An inner class so it can read the outer banners list and context. createView must run before
     * update, because update draws into the image view that createView creates.
     */
    public final class BannerHolder implements PageHolder<HomeBean.HomeResp.BannersBean> {
        private ImageView imageView;

        public BannerHolder() {
        }

        @Override
        public final void update(final int i) {
            // Loads the image URL of banner i, passing img_placeholder for both drawable
            // arguments.
            ImageLoadUtils.loadImageWithCallback(getContext(),
                    imageView,
                    banners.get(i).imageUrl,
                    R.drawable.img_placeholder,
                    R.drawable.img_placeholder,
                    null);
        }

        @Override
        public final View createView() {
            // banner图片
            imageView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            return imageView;
        }
    }

    /**
     * Stored on the quote adapter by setOnRealTimeClickListener.
     */
    public interface RealTimeClickListener {

        void onQuotationClick(int exchangeId, String wareId, boolean isOpen);

        void onMoreClick();
    }

    /**
     * Receives the adapter position of the news card that was tapped.
     */
    public interface NewsClickListener {
        void onNewsClick(int position);
    }

}
