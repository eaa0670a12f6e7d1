/*
 * Tracks the scroll offset by summing onScrolled deltas and records where each drag starts on
 * touch down. On idle or fling it picks a target page from that start page and animates there with
 * scrollBy over 300 ms. The offsets begin at 0, so they stay correct only if scrollListener is
 * installed before any scrolling.
 */
package com.caltezo.preciousmetal.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a RecyclerView into a pager: a drag or fling ends on a whole page (one view width or
 * height), and each settled page is reported to pageListener. The owner binds recyclerView and
 * installs the three listeners.
 */
public class PageController {
    public enum Orientation {VERTICAL, HORIZONTAL, NONE}

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

    public RecyclerView recyclerView;
    public Orientation orientation = Orientation.HORIZONTAL;
    public OnPageChangeListener pageListener;
    public ValueAnimator animator;
    /**
     * Scroll offsets when the drag started, and the offsets now.
     */
    public int startX, startY, offsetX, offsetY;
    private int lastPage;

    /**
     * Offset along the paging axis; HORIZONTAL and NONE both use X.
     */
    private int offset() {
        return orientation == Orientation.VERTICAL ? offsetY : offsetX;
    }

    /**
     * A horizontal page leaves out the left and right padding, and a vertical page is the full
     * height.
     */
    private int pageSize() {
        return orientation == Orientation.VERTICAL ? recyclerView.getHeight()
                : recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    public int getCurrentPage() {
        int size = recyclerView == null ? 0 : pageSize();
        // Nearest page to the offset: 1400 px on 1000 px pages is page 1. It is 0 when no view is
        // bound or the view is not yet laid out.
        return size <= 0 ? 0 : Math.round(offset() / (float) size);
    }

    /**
     * From the page the drag started on, one page on in the direction moved (or of the fling).
     */
    private void settle(int direction) {
        if (orientation == Orientation.NONE || pageSize() <= 0) {
            return;
        }
        int start = orientation == Orientation.VERTICAL ? startY : startX;
        // Rounding the start offset gives the start page: a start of 2300 on 1000 px pages is page
        // 2. A positive direction then gives page 3, a negative one page 1, and zero stays on page
        // 2.
        int page = Math.round(start / (float) pageSize()) + Integer.signum(direction);
        // Pages below 0 are clamped to 0, so a backward move from page 0 settles at offset 0.
        int target = Math.max(page, 0) * pageSize();
        if (animator != null) {
            // A running animation is stopped first so that two animators never scroll at the same
            // time.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset(), target).setDuration(300);
        animator.addUpdateListener(a -> {
            // Each frame scrolls by the gap between the animated value and the tracked offset,
            // which onScrolled updates, so the steps add up to the animated value.
            int delta = (int) a.getAnimatedValue() - offset();
            if (orientation == Orientation.VERTICAL) {
                recyclerView.scrollBy(0, delta);
            } else {
                recyclerView.scrollBy(delta, 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The settled position becomes the next drag's start. The listener hears only of a
                // page that differs from the last one (lastPage starts at 0).
                startX = offsetX;
                startY = offsetY;
                int page = getCurrentPage();
                if (page != lastPage && pageListener != null) {
                    pageListener.onPageChanged(page);
                }
                lastPage = page;
            }
        });
        animator.start();
    }

    public RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            settle(orientation == Orientation.VERTICAL ? velocityY : velocityX);
            // Returning true consumes the fling, so RecyclerView does no fling of its own.
            return true;
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            boolean animating = animator != null && animator.isRunning();
            // Skipped while settling, so the animation's own scrolling does not start another
            // settle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !animating) {
                int moved = orientation == Orientation.VERTICAL ? offsetY - startY : offsetX - startX;
                // Less than a quarter page goes back to where the drag started.
                if (moved != 0) {
                    // With 1000 px pages the threshold is 250 px: a 300 px drag moves one page,
                    // and a 200 px drag settles back.
                    settle(Math.abs(moved) > pageSize() / 4 ? moved : 0);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            offsetX += dx;
            offsetY += dy;
        }
    };

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = offsetX;
                startY = offsetY;
            }
            // Returning false leaves the touch to RecyclerView; this listener only records the
            // start.
            return false;
        }
    };
}
