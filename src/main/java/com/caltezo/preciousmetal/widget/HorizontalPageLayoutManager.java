/*
 * Lays RecyclerView items out in pages of rowCount by columnCount cells placed side by side
 * horizontally, filling each page row by row. onLayoutChildren computes a Rect for every adapter
 * position in itemRects and the maximum scroll; scrollHorizontallyBy clamps each drag to that
 * range and advances scrollOffset. Both then call recycleAndLayoutVisible, which places only the
 * items whose stored Rect meets the visible window, shifted left by scrollOffset. The shared
 * PageController's offsetX, startX and page listener are reset when the RecyclerView leaves the
 * window.
 */
package com.caltezo.preciousmetal.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    int pendingOffset = 0;
    int maxScrollOffset = 0;
    int lastOffset = 0;
    int scrollOffset = 0;

    int widthUsed;
    int heightUsed;
    /**
     * Bounding rectangles of all child views, keyed by adapter position.
     */
    private SparseArray<Rect> itemRects = new SparseArray<Rect>();
    int rowCount = 0;
    int columnCount = 0;
    int pageCount = 0;
    int itemWidth = 0;
    int itemHeight = 0;
    int itemsPerPage = 0;
    PageController controller;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    public HorizontalPageLayoutManager(int rowCount, int columnCount, PageController controller) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        // rowCount and columnCount must be positive: onLayoutChildren divides the size by each and
        // the item count by their product.
        this.itemsPerPage = rowCount * columnCount;
        this.controller = controller;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        int realOffset = dx;

        // Clamp the scroll to [0, maxScrollOffset]
        if (scrollOffset + realOffset > maxScrollOffset) {
            // Example: with scrollOffset 1000, maxScrollOffset 1080 and dx 200, realOffset becomes
            // 80; returning less than dx tells RecyclerView the edge was reached.
            realOffset = maxScrollOffset - scrollOffset;
        } else if (scrollOffset + realOffset < 0) {
            realOffset = 0 - scrollOffset;
        }

        scrollOffset += realOffset;

        offsetChildrenHorizontal(-realOffset);

        recycleAndLayoutVisible(recycler, state);

        return realOffset;
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (getItemCount() == 0) {
            // Clear everything.
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Skip pre-layout passes
        if (state.isPreLayout())
            return;

        // Each cell gets an equal share of the space inside the padding; integer division drops
        // the remainder.
        itemWidth = (getUsableWidth()) / columnCount;
        itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rowCount;

        // Passing these as used space to measureChildWithMargins leaves roughly one cell of room
        // for the child being measured.
        widthUsed = (columnCount - 1) * itemWidth;
        heightUsed = (rowCount - 1) * itemHeight;

        // Ceiling division: 10 items in 2 rows of 4 give 8 per page, so 10 / 8 = 1 plus 1 for the
        // remainder, two pages.
        pageCount = getItemCount() / itemsPerPage + (getItemCount() % itemsPerPage == 0 ? 0 : 1);
        // One page of scroll equals the usable width. Two pages with a usable width of 1080 px
        // give a maxScrollOffset of 1080.
        maxScrollOffset = (pageCount - 1) * getUsableWidth();
        // Clear all attached items into scrap cache
        detachAndScrapAttachedViews(recycler);
        // Fill left to right top to bottom
        boolean finished = false;
        int position = 0;

        int itemCount = getItemCount();

        for (int pageNum = 0; pageNum < pageCount; pageNum++) {
            for (int rowNum = 0; rowNum < rowCount; rowNum++) {
                for (int columnNum = 0; columnNum < columnCount; columnNum++) {
                    // Positions count row by row within a page: with 4 columns and 8 per page,
                    // page 1, row 0, column 2 is position 8 + 0 + 2 = 10, placed one usable width
                    // plus two item widths from the left.
                    position = pageNum * itemsPerPage + rowNum * columnCount + columnNum;

                    if (position == itemCount) {
                        finished = true;
                        break;
                    }
                    View view = recycler.getViewForPosition(position);
                    addView(view);
                    measureChildWithMargins(view, widthUsed, heightUsed);
                    int measuredWidth = getDecoratedMeasuredWidth(view);
                    int measuredHeight = getDecoratedMeasuredHeight(view);
                    Rect rect = itemRects.get(position);
                    if (rect == null) {
                        rect = new Rect();
                    }
                    int left = getUsableWidth() * pageNum + itemWidth * columnNum;
                    int top = itemHeight * rowNum;

                    // Stored rects are in content coordinates, before scrolling; their size comes
                    // from the measured child, not from itemWidth and itemHeight.
                    rect.set(left, top, left + measuredWidth, top + measuredHeight);

                    itemRects.put(position, rect);
                }
                if (finished) {
                    break;
                }
            }

            // Recycle the views that were only added for measuring
            removeAndRecycleAllViews(recycler);
        }

        recycleAndLayoutVisible(recycler, state);
    }


    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Reset scroll state
        scrollOffset = 0;
        lastOffset = 0;
        // After the offsets are zeroed, the listener receives whatever getCurrentPage now reports.
        if (controller != null) {
            controller.offsetX = 0;
            controller.startX = 0;
            if (controller.pageListener != null) {
                controller.pageListener.onPageChanged(controller.getCurrentPage());
            }
        }
    }

    /**
     * Recycles children outside the visible area and lays out the visible items.
     */
    private void recycleAndLayoutVisible(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout())
            return;

        // The visible window is the padded area shifted right by scrollOffset, in the same content
        // coordinates as itemRects.
        Rect displayRect = new Rect(getPaddingLeft() + scrollOffset, getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset,
                getHeight() - getPaddingTop() - getPaddingBottom());
        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);

            if (!Rect.intersects(displayRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }

        // Every adapter position is tested against the window and matches are laid out at their
        // stored rect minus scrollOffset; this reads itemRects for each position, so
        // onLayoutChildren must have filled them first.
        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(displayRect, itemRects.get(i))) {
                View scrap = recycler.getViewForPosition(i);
                addView(scrap);
                measureChildWithMargins(scrap, widthUsed, heightUsed);
                Rect rect = itemRects.get(i);

                layoutDecorated(scrap,
                        rect.left - scrollOffset,
                        rect.top,
                        rect.right - scrollOffset,
                        rect.bottom);
            }
        }
    }
}
