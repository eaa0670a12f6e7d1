/*
 * Single-line TextView that cycles through a list of tips, scrolling each one horizontally by
 * posting itself as a Runnable. setData installs the tips and restarts from the first one; run
 * advances the scroll one pixel every 13 ms, and once the text has scrolled past its width it
 * jumps back to start beyond the right edge and shows the next tip. Scrolling starts on attach, on
 * screen-on and in setData, but only when marqueeEnabled is set, and stops on detach and
 * screen-off.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.HomeBean;

import java.util.List;

public class MarqueeView extends TextView implements Runnable {
    private final int initialPadding = 0;
    private boolean paused = false;
    private int textWidth;
    private int scrollOffset;
    private int pauseCounter = 0;
    public int currentIndex = 0;
    private boolean marqueeEnabled;
    private List<HomeBean.HomeResp.TipBean> tips;
    public OnItemClickListener itemClickListener;

    public MarqueeView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
        marqueeEnabled = a.getBoolean(0, false);
        a.recycle();
        initMarquee();
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
        // The constructors taking attrs read the attribute. The one-argument constructor leaves
        // marqueeEnabled false, so startScrolling never posts.
        marqueeEnabled = a.getBoolean(0, false);
        a.recycle();
        initMarquee();
    }

    private void initMarquee() {
        setSingleLine(true);
        if (marqueeEnabled)
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        else
            setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

    }

    public void setData(List<HomeBean.HomeResp.TipBean> tipBeans) {
        this.tips = tipBeans;
        currentIndex = 0;
        // tipBeans must hold at least one tip, since index 0 is read at once; an empty list throws
        // IndexOutOfBoundsException.
        String text = tips.get(currentIndex).content;
        setText(text);
        setTag(text);
        stopScrolling();
        scrollOffset = 0;
        startScrolling();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // textWidth is recomputed on every text change, including those from showNextTip, so the
        // end-of-scroll check in run uses the current tip's width.
        textWidth = (int) (getPaint().measureText(getText().toString()));
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (screenState == SCREEN_STATE_ON)
            startScrolling();
        else
            stopScrolling();
    }


    @Override
    public void run() {
        // Removing callbacks while paused ends the loop, because run reposts itself only in the
        // other branch.
        if (paused) {
            this.removeCallbacks(this);
        } else {
            // A width of zero or less means the text measures nothing, so the next tip is loaded
            // right away; with no tips the loop returns without reposting.
            if (textWidth <= 0) {
                if (null != tips && tips.size() > 0) {
                    showNextTip();
                } else {
                    return;
                }
            }
            scrollOffset++;
            scrollTo(scrollOffset, 0);
            if (getScrollX() >= textWidth) {
                // Restarting at minus the view width makes the new text enter from the right edge;
                // a 300 px wide view restarts at scrollX -300.
                scrollOffset = -getWidth();
                scrollTo(scrollOffset, 0);
                if (pauseCounter >= 0) {
                    showNextTip();
                } else {
                    pauseCounter++;
                }
            }
            this.removeCallbacks(this);
            this.postDelayed(this, 13);
        }
    }

    private void showNextTip() {
        pauseCounter = 0;
        currentIndex++;
        // Wraps to the first tip: with 3 tips, index 2 advances to 3 % 3 = 0.
        currentIndex = currentIndex % tips.size();
        String text = tips.get(currentIndex).content;
        setText(text);
        setTag(text);
    }

    private void startScrolling() {
        if (marqueeEnabled) {
            paused = false;
            // Removing pending callbacks first keeps a single scroll loop running even when start
            // is called twice.
            this.removeCallbacks(this);
            post(this);
        }
    }

    private void stopScrolling() {
        this.removeCallbacks(this);
        paused = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScrolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
