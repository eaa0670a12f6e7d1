/*
 * Lays a LoopViewPager over the whole banner and pins a row of indicator dots to the bottom. Each
 * pager position is mapped through the adapter's toRealPosition, so the highlighted dot follows
 * the data item shown. Auto turning is a Runnable posted on this view: each run moves one page
 * forward, wraps to page 0 at the adapter's end and posts itself again. It is removed on detach
 * and posted again on attach. setPageIndicator builds the dots from datas, so the dot count
 * follows datas as it is at that call.
 */
package com.caltezo.preciousmetal.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltezo.preciousmetal.widget.OnItemClickListener;
import com.caltezo.preciousmetal.widget.convenientbanner.adapter.BannerPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a pager of pages that can loop and turn by itself, with a row of indicator dots.
 * The owner sets datas and pageAdapter and hands the adapter to viewPager.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    /**
     * Read only to count the dots in setPageIndicator; the pages come from the adapter's own list.
     */
    public List<T> datas;
    public BannerPageAdapter pageAdapter;
    public LoopViewPager viewPager;
    public boolean canLoop = true;
    /**
     * Normal and selected dot drawables.
     */
    public int[] pageIndicatorIds;
    public LinearLayout indicatorContainer;
    private final ArrayList<ImageView> indicators = new ArrayList<>();
    /**
     * turningTime is the period set by startTurning. Once startTurning has run, turning stays true
     * in the shown code; detaching only removes the posted task.
     */
    private long turningTime;
    private boolean turning;

    public static final class PageIndicatorAlign {
        public static final int ALIGN_PARENT_LEFT = 0;
        public static final int ALIGN_PARENT_RIGHT = 1;
        public static final int CENTER_HORIZONTAL = 2;
    }

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // 8 dp in pixels, truncated by the int cast; for example, density 2.0 gives a 16 px
        // margin.
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicatorContainer, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions run over the whole looped range, so each is reduced to a data
                // index; for example, 5 items at position 752 give dot 2.
                selectIndicator(pageAdapter == null ? 0 : pageAdapter.toRealPosition(position));
            }
        });
    }

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // When turning is false the chain ends here and nothing is posted again.
            if (!turning) {
                return;
            }
            // With one page or none there is nothing to turn to, but the task is still posted
            // again, so turning starts once there are more pages.
            if (pageAdapter != null && pageAdapter.getRealCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // For example, with 3 items and no loop the count is 3, so from item 2 the next
                // index is 3 and the pager jumps back to 0. When looping, the count is 900 and the
                // wrap comes only after item 899.
                viewPager.setCurrentItem(next < pageAdapter.getCount() ? next : 0);
            }
            postDelayed(this, turningTime);
        }
    };

    /**
     * Turns to the next page every autoTurningTime ms while the banner is attached.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        turningTime = autoTurningTime;
        turning = true;
        // Removing the task first keeps just one pending task if startTurning is called again, so
        // the new period replaces the old one and runs are not doubled.
        removeCallbacks(turnTask);
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    /**
     * One dot per data item; ids[0] is the normal dot, ids[1] the selected one.
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        pageIndicatorIds = ids;
        // The old dots are dropped, so each call rebuilds the row instead of adding to it.
        indicatorContainer.removeAllViews();
        indicators.clear();
        int count = datas == null ? 0 : datas.size();
        // 3 dp of padding on each side of every dot.
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            indicators.add(dot);
            indicatorContainer.addView(dot);
        }
        // Marks the current page at once, without waiting for the next page change.
        selectIndicator(pageAdapter == null ? 0 : pageAdapter.toRealPosition(viewPager.getCurrentItem()));
        return this;
    }

    private void selectIndicator(int position) {
        // Until drawable ids are given there are no images to apply.
        if (pageIndicatorIds == null) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            // Index 1 marks the selected dot and 0 every other dot; a position outside the dot
            // range leaves all dots normal.
            indicators.get(i).setImageResource(pageIndicatorIds[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setIndicatorVisible(boolean visible) {
        indicatorContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (pageAdapter != null) {
            // Setting the adapter again applies the new loop mode and jumps back to the start
            // page, either the middle or 0.
            viewPager.setAdapter(pageAdapter, canLoop);
        }
    }

    /**
     * false stops swiping; the pages still turn by themselves and take clicks.
     */
    public void setScroll(boolean scroll) {
        // While this is false, both touch hooks of the pager return false, so no drag starts from
        // either path.
        viewPager.scrollable = scroll;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The task was removed on detach, so it is posted again here; a full period passes before
        // the first turn.
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted task from firing while the view is off the window.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    public static class LoopViewPager extends ViewPager {
        public OnItemClickListener itemClickListener;
        boolean scrollable = true;

        public LoopViewPager(Context context) {
            super(context);
        }

        /**
         * A looping pager starts in the middle of its pages, so it can go either way.
         */
        public void setAdapter(BannerPageAdapter adapter, boolean canLoop) {
            // canLoop is set first, so getCount already reflects it when the pager and the start
            // position below use it.
            adapter.canLoop = canLoop;
            super.setAdapter(adapter);
            // count / 2 is 150 times the real count, so a looping pager always starts on data 0.
            // For example, 4 items give a count of 1200 and a start of 600, and 600 % 4 = 0.
            // Without looping the pager starts at 0; neither jump is animated.
            setCurrentItem(adapter.getCount() > adapter.getRealCount() ? adapter.getCount() / 2 : 0, false);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
