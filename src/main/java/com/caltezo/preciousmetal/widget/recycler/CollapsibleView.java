/*
 * A LinearLayout holding one subclass-supplied child, which is measured once at construction to
 * learn its natural height and is then collapsed to zero. expand restores that height, while
 * collapse and animateCollapse shrink it to zero, and subclasses supply the loading indicator
 * hooks.
 */
package com.caltezo.preciousmetal.widget.recycler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class CollapsibleView extends LinearLayout {
    private int headerHeight;

    public CollapsibleView(Context context) {
        super(context, null, 0);

        LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        // The layout params are set here so that setHeight can always read and modify them.
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        // createView runs inside this constructor, before subclass field initialisers, so
        // subclasses must assign their fields there and must not give them initialisers, which
        // would overwrite them afterwards.
        addView(createView(), new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        headerHeight = getMeasuredHeight();
        setHeight(0);
    }

    protected abstract View createView();

    public void setHeight(int height) {
        // Negative heights, such as those from an upward drag, are clamped to zero.
        if (height < 0) height = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    public final void expand() {
        setHeight(headerHeight);
    }

    public void collapse() {
        setHeight(0);
    }

    public void animateCollapse() {
        int from = getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofInt(from, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public abstract void startLoading();

    public abstract void finishLoading(boolean noMore);
}
