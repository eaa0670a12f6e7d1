/*
 * Wraps whatever adapter is set in HeaderFooterAdapter, which lays out the header views, then the
 * inner adapter's items, then the footer views, while AdapterChangeObserver relays the inner
 * adapter's changes shifted by the header count. Touch handling resizes the refresh header through
 * its pull, release and refreshing states and calls onRefresh on release, and an idle scroll near
 * the end expands the load-more footer and calls onLoadMore. The caller ends each cycle with
 * completeRefresh or finishLoadMore, which clear the flags that otherwise block further loading.
 */
package com.caltezo.preciousmetal.widget.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.widget.recycler.PullRefreshView.RefreshState;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView添加2个新功能: 1. 添加头部和尾部 2. 添加刷新和加载处理
 * 该控件使用时,和RecyclerView相同,对于头部和尾部,使用 {@link #addHeaderView }和{@link #addFooterView}
 * 添加刷新和加载,使用RefreshHeader作为刷新滑动的头部,使用 {@link #setRefreshView(PullRefreshView)}
 * 传入,使用 LoadMoreFooter 作为加载的尾部,使用 {@link #setLoadMoreView(CollapsibleView)} 传入
 */
public class MaoRecyclerView extends RecyclerView {
    /**
     * This must be set through setLoadMoreView before finishLoadMore is called, because
     * finishLoadMore uses it without a null check.
     */
    private CollapsibleView loadMoreView;
    private PullRefreshView refreshView;
    private boolean refreshEnabled, loadMoreEnabled;

    /**
     * A value of -1 means there is no origin yet, and the first touch event seen sets it, which
     * covers streams whose ACTION_DOWN never reached this view.
     */
    private float touchStartY = -1f;//记录下来刚触摸的时候Y坐标
    /**
     * Set when onRefresh is called and cleared only by completeRefresh; while it is set, an idle
     * scroll collapses the footer instead of loading.
     */
    private boolean refreshTriggered;//刷新是否已经开始了,为了防止刚执行完刷新then立刻开始loadmore。
    /**
     * Set when onLoadMore fires and cleared by finishLoadMore, so onLoadMore is not called again
     * until the caller finishes.
     */
    private boolean loadingMore;
    /**
     * Once finishLoadMore(true) sets this, idle scrolls no longer load and drags resize the footer
     * instead; only finishLoadMore(false) clears it.
     */
    private boolean noMore;

    /**
     * The wrapper reads both lists live, but adding to them sends no change notice to the
     * RecyclerView; once set, index 0 of each list holds the refresh or load-more view.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();

    private AdapterChangeObserver dataObserver = new AdapterChangeObserver();

    private HeaderFooterAdapter wrapperAdapter;
    private RefreshLoadListener loadListener;
    private View emptyView;

    public MaoRecyclerView(Context context) {
        this(context, null);
    }

    public MaoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public final void addHeaderView(View header) {
        headerViews.add(header);
    }

    public final void addFooterView(View footer) {
        footerViews.add(footer);
    }

    public void setRefreshView(PullRefreshView refreshView) {
        // A previously set refresh view is replaced at index 0; on the first call the new view is
        // inserted in front of any headers already added.
        if (this.refreshView != null && !headerViews.isEmpty()) {
            headerViews.remove(0);
        }

        refreshEnabled = true;
        headerViews.add(0, refreshView);
        this.refreshView = refreshView;
    }

    public void setLoadMoreView(CollapsibleView loadMoreView) {
        // The same rule applies as in setRefreshView: the load-more view goes to index 0, which
        // the wrapper places last on screen.
        if (this.loadMoreView != null && !footerViews.isEmpty()) {
            footerViews.remove(0);
        }
        loadMoreEnabled = true;
        footerViews.add(0, loadMoreView);
        this.loadMoreView = loadMoreView;
    }

    public final void completeRefresh() {
        if (refreshView != null) {
            refreshView.completeRefresh();
        }
        refreshTriggered = false;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public final void finishLoadMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        loadMoreView.finishLoading(this.noMore);
        loadMoreView.animateCollapse();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Runs the observer at once so visibility matches the current data, which also completes
        // any refresh and collapses the footer.
        dataObserver.onChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setRecyclerListener(RefreshLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapperAdapter = new HeaderFooterAdapter(adapter);

        super.setAdapter(wrapperAdapter);

        // The observer goes on the inner adapter, not the wrapper, so its range callbacks receive
        // inner positions to shift; the adapter must not be null.
        adapter.registerAdapterDataObserver(dataObserver);
        dataObserver.onChanged();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (state == RecyclerView.SCROLL_STATE_IDLE && loadListener != null) {
            if (loadMoreEnabled && !loadingMore && !noMore) {
                if (!refreshTriggered) {
                    // The footer is expanded at every qualifying idle stop, even before the end of
                    // the list is reached.
                    loadMoreView.expand();

                    LayoutManager layoutManager = getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // Loading is only tried when the list is longer than what is on screen.
                        // Example: with 20 wrapper items and the last visible item at 18, 18 >= 20
                        // - 2 starts loading; with one footer, position 18 is the last inner item.
                        if (layoutManager.getChildCount() > 0 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                            // 滑动到尾部了,可以开始加载了
                            if (lastVisibleItem >= layoutManager.getItemCount() - 2) {
                                loadMoreView.startLoading();
                                loadListener.onLoadMore();
                                loadingMore = true;
                            }
                        }
                    }
                } else {
                    // While a refresh is pending, the footer stays hidden.
                    loadMoreView.collapse();
                }
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchStartY == -1f) {
            touchStartY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - touchStartY;
                if (isHeaderAttached() && refreshEnabled) {
                    PullRefreshView header = refreshView;
                    // Finger travel is divided by three, so a 90 px drag reveals 30 px of header.
                    float pullDistance = deltaY / 3.0f;
                    boolean consume = true;
                    if (pullDistance > 0) {
                        // This is read before the resize below, so the later check compares the
                        // previous height with the new pull.
                        int visibleHeight = header.getVisibleHeight();
                        // While refreshing or complete, the header only follows a pull that
                        // reaches its natural height, so a short drag does not shrink it.
                        if (header.state != RefreshState.REFRESHING && header.state != RefreshState.COMPLETE
                                || pullDistance >= header.headerHeight) {
                            header.setVisibleHeight((int) pullDistance);
                        }
                        // Crossing headerHeight switches between PULLING and RELEASING in either
                        // direction, and that decides what happens on release.
                        if (header.state == RefreshState.IDLE) {
                            header.setState(RefreshState.PULLING);
                        } else if (header.state == RefreshState.PULLING && header.getVisibleHeight() >= header.headerHeight) {
                            header.setState(RefreshState.RELEASING);
                        } else if (header.state == RefreshState.RELEASING && header.getVisibleHeight() < header.headerHeight) {
                            header.setState(RefreshState.PULLING);
                        }
                        // 头部正在收回时才拦截
                        if (visibleHeight <= pullDistance
                                || header.state != RefreshState.IDLE && header.state != RefreshState.PULLING) {
                            consume = false;
                        }
                    } else {
                        consume = false;
                    }
                    // Example: with the header at 60 px and the pull now at 40 in PULLING, the old
                    // height exceeds the pull, so RecyclerView's own handling is skipped and the
                    // list does not scroll while the header shrinks.
                    if (consume) {
                        return false;
                    }
                }
                if (isFooterAttached() && loadMoreEnabled) {
                    if (noMore) {
                        // Upward drags give a negative deltaY, so a 150 px upward drag shows 50 px
                        // of footer, and downward drags clamp to zero.
                        loadMoreView.setHeight(-(int) deltaY / 3);
                    }
                }
                break;
            default:
                // Every action other than down and move, including up and cancel, ends the gesture
                // and resets the origin.
                touchStartY = -1f;
                if (isHeaderAttached() && refreshEnabled) {
                    PullRefreshView header = refreshView;
                    boolean shouldRefresh = false;
                    // RELEASING starts a refresh and holds the header at its natural height,
                    // PULLING returns to IDLE, which animates to zero, and REFRESHING or COMPLETE
                    // animate back to the natural height.
                    if (header.state != RefreshState.IDLE) {
                        if (header.state == RefreshState.RELEASING) {
                            header.setState(RefreshState.REFRESHING);
                            header.animateHeight(header.headerHeight);
                            shouldRefresh = true;
                        } else if (header.state == RefreshState.PULLING) {
                            header.setState(RefreshState.IDLE);
                        } else {
                            header.animateHeight(header.headerHeight);
                        }
                    }
                    // The state moves to REFRESHING even without a listener, but onRefresh is
                    // called and the flag set only when one exists.
                    if (shouldRefresh && loadListener != null) {
                        loadListener.onRefresh();
                        refreshTriggered = true;
                    }
                }
                if (isFooterAttached() && loadMoreEnabled) {
                    if (noMore) {
                        loadMoreView.animateCollapse();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHeaderAttached() {
        // Once set, index 0 is the refresh view, and having a parent means the RecyclerView
        // currently has it laid out as a child.
        return headerViews != null && !headerViews.isEmpty() && headerViews.get(0).getParent() != null;
    }

    private boolean isFooterAttached() {
        LayoutManager layoutManager = getLayoutManager();
        // This is also false when every item is on screen, so a short list never resizes the
        // footer; it needs a layout manager to be set.
        return loadMoreView != null && !footerViews.isEmpty() && loadMoreView.getParent() != null && layoutManager.getItemCount() > layoutManager.getChildCount();
    }

    private final class AdapterChangeObserver extends AdapterDataObserver {
        @Override
        public final void onChanged() {
            Adapter adapter = getAdapter();

            if (adapter != null && emptyView != null) {
                // getAdapter returns the wrapper, so headers and footers are subtracted: with 2
                // headers, 1 footer and a wrapper count of 3, the result is 0, which shows the
                // empty view and hides this list.
                int emptyCount = adapter.getItemCount() - footerViews.size() - headerViews.size();
                if (emptyCount > 0) {
                    emptyView.setVisibility(GONE);
                    setVisibility(VISIBLE);
                } else {
                    emptyView.setVisibility(VISIBLE);
                    setVisibility(GONE);
                }
            }

            if (wrapperAdapter != null) {
                wrapperAdapter.notifyDataSetChanged();
            }
            // Any full data change also ends a running refresh and hides the footer.
            if (refreshView != null) {
                refreshView.completeRefresh();
            }
            if (loadMoreView != null) {
                loadMoreView.collapse();
            }
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            if (wrapperAdapter != null) {
                // Inner positions are shifted past the headers, so with one header an insert at
                // inner position 0 is reported at 1.
                wrapperAdapter.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            if (wrapperAdapter != null) {
                wrapperAdapter.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            if (wrapperAdapter != null) {
                wrapperAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (wrapperAdapter != null) {
                wrapperAdapter.notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
            }
        }
    }

    private final class HeaderFooterAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Adapter<ViewHolder> innerAdapter;

        public HeaderFooterAdapter(Adapter adapter) {
            innerAdapter = adapter;
        }

        @Override
        public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public final void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder vh;

            // View types decode as follows: 3000 and up are inner types plus 3000, 2000 to 2999
            // are footer indexes and 1000 to 1999 are header indexes; anything lower, including -1
            // for an out-of-range position, throws.
            if (viewType >= 3000) {
                vh = innerAdapter.onCreateViewHolder(parent, viewType - 3000);
            } else if (viewType >= 2000) {
                vh = new WrapperViewHolder(footerViews.get(viewType - 2000));
            } else if (viewType >= 1000) {
                vh = new WrapperViewHolder(headerViews.get(viewType - 1000));
            } else {
                throw new IllegalStateException();
            }

            return vh;
        }

        @Override
        public final void onBindViewHolder(ViewHolder holder, int position) {
            if (innerAdapter != null) {
                if (getItemViewType(position) >= 3000) {
                    // Only inner items are bound, with the position shifted back past the headers;
                    // header and footer views keep their own content.
                    innerAdapter.onBindViewHolder(holder, position - headerCount());
                }
            }
        }

        @Override
        public final int getItemCount() {
            int headerCount = headerCount(), footerCount = footerCount();
            return headerCount + footerCount + (innerAdapter == null ? 0 : innerAdapter.getItemCount());
        }

        private int headerCount() {
            return headerViews.size();
        }

        private int footerCount() {
            return footerViews.size();
        }

        @Override
        public final int getItemViewType(int position) {
            if (position < 0 || position >= getItemCount()) {
                return -1;
            }

            if (position < headerCount()) {
                // Each header and footer position gets its own type, so each view gets its own
                // holder. Footers count down from the end: with 6 items and 2 footers, position 5
                // gives 2000 (footer index 0) and position 4 gives 2001, so the load-more view
                // shows last.
                return 1000 + position;
            } else if (position >= getItemCount() - footerCount()) {
                return -position + 2000 + getItemCount() - 1;
            } else {
                // Inner view types must be non-negative to stay at or above 3000 and so decode as
                // inner items.
                return innerAdapter == null ? -1 : innerAdapter.getItemViewType(position - headerCount()) + 3000;
            }
        }

        @Override
        public final long getItemId(int position) {
            if (innerAdapter == null) {
                return -1;
            }
            // Header and footer positions report -1 instead of an inner id.
            if (position < headerCount() || position >= innerAdapter.getItemCount() + headerCount()) {
                return -1;
            }
            return innerAdapter.getItemId(position - headerCount());
        }

        @Override
        public final void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            if (innerAdapter != null) {
                super.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public final void registerAdapterDataObserver(AdapterDataObserver observer) {
            // With no inner adapter, the RecyclerView's observer is never registered, so this
            // wrapper's notifications are not delivered.
            if (innerAdapter != null) {
                super.registerAdapterDataObserver(observer);
            }
        }

        private final class WrapperViewHolder extends ViewHolder {
            public WrapperViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Callers answer onRefresh with completeRefresh and onLoadMore with finishLoadMore; until they
     * do, no further onLoadMore is issued and a new release does not call onRefresh.
     */
    public interface RefreshLoadListener {
        void onRefresh();

        void onLoadMore();
    }
}
