package com.caltezo.preciousmetal.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.optional.OptionalCache;
import com.caltezo.preciousmetal.ui.adapter.BaseFragmentPagerAdapter;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.preciousmetal.ui.market.edit.OptionalEditActivity;
import com.caltezo.preciousmetal.ui.market.optional.MarketModel;
import com.caltezo.preciousmetal.ui.market.optional.OptionalFragment;
import com.caltezo.preciousmetal.widget.AppBarLayout;

import java.util.ArrayList;

/**
 * 行情页面: the watch list, 南交所 and 综合, one OptionalFragment per market type. The app bar's
 * menu opens the watch-list editor.
 */
public final class MarketFragment extends LazyBaseFragment {
    private static final int[] TYPES = {MarketBean.TYPE_OPTIONAL, MarketBean.TYPE_NAN_EXCHANGE, MarketBean.TYPE_EXPONENT};

    @Override
    public String getPageName() {
        return "MarketFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_market, container, false);
        AppBarLayout appBar = (AppBarLayout) view.findViewById(R.id.appbar_market);
        appBar.clearNavigationIcon();
        appBar.setMenuItemOption(item -> {
            startActivity(new Intent(getActivity(), OptionalEditActivity.class));
            return true;
        });

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_market);
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), this) {
            @Override
            public Fragment getItem(int position) {
                return OptionalFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }
        };
        // OptionalCache builds a first run's watch list from the categories it already holds, so
        // on a first run the pages ask for their lists once both categories are stored.
        if (OptionalCache.INSTANCE.isDefaultOptional()) {
            loadCategories(1, () -> viewPager.setAdapter(adapter));
        } else {
            viewPager.setAdapter(adapter);
        }
        // Every list stays loaded: the other two fill the categories the watch-list editor adds from.
        viewPager.setOffscreenPageLimit(TYPES.length - 1);
        bindTabs((ViewGroup) view.findViewById(R.id.ll_market_tabs), viewPager);
        return view;
    }

    /** Stores the category lists from TYPES[index] on, one after the other, then runs next. */
    private void loadCategories(int index, Runnable next) {
        if (index == TYPES.length) {
            if (isAdded()) next.run();
            return;
        }
        new MarketModel().fetchMarket(TYPES[index], new MarketModel.MarketCallback() {
            @Override
            public void onMarketData(ArrayList<MarketBean.DataBean> data) {
            }

            @Override
            public void onMarketDataWithType(ArrayList<MarketBean.DataBean> data, int type) {
                OptionalCache.INSTANCE.updateOptionalState(data, type);
                loadCategories(index + 1, next);
            }

            @Override
            public void onError(ApiException e) {
                loadCategories(index + 1, next);
            }
        });
    }

    /**
     * The tabs are the group's children, in page order: a tab click shows its page, and the shown
     * page's tab is selected.
     */
    public static void bindTabs(final ViewGroup tabs, ViewPager viewPager) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int index = i;
            tabs.getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(index));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    tabs.getChildAt(i).setSelected(i == position);
                }
            }
        });
        tabs.getChildAt(viewPager.getCurrentItem()).setSelected(true);
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }
}
