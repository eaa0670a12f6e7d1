/*
 * A ViewPager that has swipe paging turned off until setIntercept(true) is called. While
 * interceptTouch is false, both intercept and touch handling return false, so the pager neither
 * takes touches from its children nor scrolls.
 */
package com.caltezo.preciousmetal.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    private boolean interceptTouch;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch && super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean cancel) {
        this.interceptTouch = cancel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptTouch && super.onTouchEvent(event);
    }
}
