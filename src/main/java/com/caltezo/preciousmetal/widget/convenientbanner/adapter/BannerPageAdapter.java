/*
 * Backs the banner's pager. For each page the creator makes a new PageHolder, whose view is bound
 * to the data index of that page and added to the pager, then removed when the pager destroys it.
 * A click on a page passes that data index to the item click listener held on the containing
 * LoopViewPager.
 */
package com.caltezo.preciousmetal.widget.convenientbanner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.widget.OnItemClickListener;
import com.caltezo.preciousmetal.widget.convenientbanner.ConvenientBanner;
import com.caltezo.preciousmetal.widget.convenientbanner.holder.PageHolder;
import com.caltezo.preciousmetal.widget.convenientbanner.holder.PageHolderCreator;

import java.util.List;

/**
 * Pages of the banner. While looping it reports many times the real count, and a page shows the
 * data at its position modulo the real count.
 */
public class BannerPageAdapter<T> extends PagerAdapter {
    /**
     * The pager starts at count / 2, so this leaves 150 rounds of pages on each side.
     */
    static final int LOOP_TIMES = 300;
    private final PageHolderCreator holderCreator;
    private final List<T> datas;
    public boolean canLoop;

    public BannerPageAdapter(PageHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
    }

    public int getRealCount() {
        return datas == null ? 0 : datas.size();
    }

    public int toRealPosition(int position) {
        int count = getRealCount();
        // Returning 0 for empty data avoids dividing by zero; for example, position 7 with 3 items
        // gives 1.
        return count == 0 ? 0 : position % count;
    }

    @Override
    public int getCount() {
        // A single item never loops: 1 item gives a count of 1, while 3 looping items give 900.
        return canLoop && getRealCount() > 1 ? getRealCount() * LOOP_TIMES : getRealCount();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final int realPosition = toRealPosition(position);
        PageHolder holder = (PageHolder) holderCreator.createHolder();
        View view = holder.createView();
        holder.update(realPosition);
        view.setOnClickListener(v -> {
            // The listener is read at click time, so one set after the page was built still
            // applies. The cast requires the container to be a LoopViewPager.
            OnItemClickListener listener = ((ConvenientBanner.LoopViewPager) container).itemClickListener;
            if (listener != null) {
                listener.onItemClick(realPosition);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every data change, so new data shows at once.
        return POSITION_NONE;
    }
}
