/*
 * Supplies a pager with a fixed list of fragments: each page index returns the fragment at that
 * list index, and the page count is the list's current size.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.caltezo.preciousmetal.ui.base.BaseFragment;

import java.util.List;

public final class FragmentListPagerAdapter extends BaseFragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getFragment(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
