/*
 * A RecyclerView that replaces normal fling scrolling with a fixed 500 ms animated scroll.
 * onTouchEvent records the finger-up position as the start point. The fling listener picks the
 * target from the fling direction and starts a Scroller, and onDraw then scrolls by how far the
 * Scroller has moved since the previous frame. lastTouchY is shared by all three steps and also
 * serves as the previous animated position.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

public class PageRecyclerView extends RecyclerView {

    int lastTouchX;
    int lastTouchY;
    Scroller scroller;


    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnFlingListener(new FlingListener());
        scroller = new Scroller(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scroller.computeScrollOffset()) {
            scroller.getCurrX();
            int currentY = scroller.getCurrY();
            // Scrolls by the change since the previous frame; for example, positions 400 then 520
            // scroll by 120 pixels.
            scrollBy(0, currentY - lastTouchY);
            lastTouchY = currentY;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            lastTouchX = (int) e.getX();
            lastTouchY = (int) e.getY();
        }
        return super.onTouchEvent(e);
    }

    final class FlingListener extends OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            int scrollDistance;
            // A negative Y velocity targets 0, and any other velocity targets the view height. For
            // example, lastTouchY 400 and height 1000 give a distance of 600, animating from 400
            // to 1000.
            if (velocityY < 0) {
                scrollDistance = 0 - lastTouchY;
            } else {
                scrollDistance = getHeight() - lastTouchY;
            }
            scroller.startScroll(0, lastTouchY, 0, scrollDistance, 500);
            invalidate();
            // Returning true consumes the fling, so RecyclerView's own fling handling does not
            // run.
            return true;
        }
    }


}
