/*
 * Builds a two-page pager whose pages are OptionalEditFragments, each on one of the list keys
 * OptionalCache gives. MarketFragment.bindTabs then links the tab row to the pages, so a tab click
 * shows its page and the shown page's tab is selected.
 */
package com.caltezo.preciousmetal.ui.market.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.OptionalCache;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.market.MarketFragment;

/**
 * 添加自选: the wares of 南交所 and 综合, each list an OptionalEditFragment whose add icon puts the
 * ware on the watch list.
 */
public final class OptionalAddFragment extends BaseFragment {

    @Override
    public String getPageName() {
        return "OptionalAddFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_optional_add, container, false);
        // The page order follows this array, and bindTabs pairs the tab children with pages by
        // index, so the layout's tabs must be in this same order.
        final String[] types = {OptionalCache.INSTANCE.getNanListKey(), OptionalCache.INSTANCE.getExponentListKey()};
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_optional_add);
        // The pages live in the child fragment manager, so they are nested in this fragment and go
        // away with it.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // position is 0 or 1 here, and each page edits the list its key names.
                return OptionalEditFragment.Companion.create(types[position]);
            }

            @Override
            public int getCount() {
                return types.length;
            }
        });
        MarketFragment.bindTabs((ViewGroup) view.findViewById(R.id.ll_optional_add_tabs), viewPager);
        return view;
    }
}
