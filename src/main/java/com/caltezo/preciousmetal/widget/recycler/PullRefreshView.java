/*
 * A header view whose visible height follows the pull gesture, backed by an int state machine.
 * setState runs a subclass hook for pulling, releasing and refreshing, animates back to zero on
 * IDLE, and returns from COMPLETE to IDLE after one second. headerHeight is the content's natural
 * height, measured once in the constructor, and serves both as the release threshold and as the
 * height held while refreshing.
 */
package com.caltezo.preciousmetal.widget.recycler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullRefreshView extends LinearLayout {
    /**
     * MaoRecyclerView reads this directly as the threshold between PULLING and RELEASING.
     */
    int headerHeight;
    int state = RefreshState.IDLE;

    public PullRefreshView(Context context) {
        super(context, null, 0);

        LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        // createView runs in this constructor before subclass field initialisers, so subclasses
        // must assign their fields there.
        addView(createView(), new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        // Bottom gravity keeps the content pinned to the bottom edge while only part of the height
        // is shown.
        setGravity(Gravity.BOTTOM);
        measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        headerHeight = getMeasuredHeight();
        setVisibleHeight(0);
    }

    protected abstract View createView();

    protected abstract void showPullState();

    protected abstract void showReleaseState();

    protected abstract void showRefreshingState();

    void setState(final int newState) {
        // Setting the current state again does nothing, so repeated completeRefresh calls do not
        // schedule more delayed resets.
        if (newState != this.state) {
            this.state = newState;
            switch (newState) {
                case RefreshState.PULLING:
                    showPullState();
                    break;
                case RefreshState.RELEASING:
                    showReleaseState();
                    break;
                case RefreshState.REFRESHING:
                    showRefreshingState();
                    break;
                // new Handler() binds to the calling thread's Looper, so this state must be
                // entered on a thread that has one, such as the main thread.
                case RefreshState.COMPLETE:
                    // 刷新结束，延迟1000ms后回到初始状态
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setState(RefreshState.IDLE);
                        }
                    }, 1000);
                    break;
                case RefreshState.IDLE:
                    animateHeight(0);
                    break;
            }
        }
    }

    void setVisibleHeight(int height) {
        // Negative heights from an upward drag are clamped to zero.
        if (height < 0) height = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    final void animateHeight(final int height) {
        // Animates over 300 ms from the current layout height to the target.
        int from = getVisibleHeight();
        ValueAnimator animator = ValueAnimator.ofInt(from, height);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 完成刷新，收回头部
     */
    public final boolean completeRefresh() {
        // Returns false and leaves the state unchanged unless a refresh is running or has just
        // completed.
        if (this.state == RefreshState.REFRESHING || this.state == RefreshState.COMPLETE) {
            setState(RefreshState.COMPLETE);
            return true;
        } else {
            return false;
        }
    }

    static final class RefreshState {
        /**
         * These are plain int constants, and the state starts at IDLE.
         */
        public static final int IDLE = 1;
        public static final int PULLING = 2;
        public static final int RELEASING = 3;
        public static final int REFRESHING = 4;
        public static final int COMPLETE = 5;

        protected RefreshState() {
        }
    }
}
