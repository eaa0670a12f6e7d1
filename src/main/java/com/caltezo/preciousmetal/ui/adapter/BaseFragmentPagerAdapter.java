package com.caltezo.preciousmetal.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;

/**
 * Pages by getItem, or by getFragment for subclasses that name it so. Pages held by a lazy parent
 * fragment are shown only while the parent is shown and the pages are enabled.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private LazyBaseFragment parent;
    private Fragment current;
    private boolean enabled = true;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseFragmentPagerAdapter(FragmentManager fm, LazyBaseFragment parent) {
        super(fm);
        this.parent = parent;
        parent.setVisibilityListener(new LazyBaseFragment.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (current instanceof LazyBaseFragment) {
                    ((LazyBaseFragment) current).setLazyVisible(visible && enabled);
                }
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public Fragment getFragment(int position) {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        current = (Fragment) object;
        if (parent != null && current instanceof LazyBaseFragment) {
            ((LazyBaseFragment) current).setLazyVisible(enabled && parent.isPageVisible());
        }
    }

    /**
     * Off while something covers the pager (TradeFragment's log-in overlay): the pages count as
     * hidden, and the current one is shown again when this is switched back on.
     */
    public void setTabsEnabled(boolean enabled) {
        this.enabled = enabled;
        if (current instanceof LazyBaseFragment) {
            ((LazyBaseFragment) current).setLazyVisible(enabled && (parent == null || parent.isPageVisible()));
        }
    }
}
