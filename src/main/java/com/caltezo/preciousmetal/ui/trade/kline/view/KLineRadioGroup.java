/*
 * A horizontal scroller holding a row of inflated label items that act as single-choice buttons.
 * setItems fills the row, stores the listener and attaches the click listener built in the
 * constructor to each item. select moves the selected state, notifies the listener and scrolls the
 * choice toward the middle. selectedIndex is the shared state; -1 means nothing is selected.
 */
package com.caltezo.preciousmetal.ui.trade.kline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

import java.util.List;

public class KLineRadioGroup extends HorizontalScrollView {

    LinearLayout container;
    OnSelectListener listener;
    int selectedIndex = -1;
    private View.OnClickListener clickListener;

    public KLineRadioGroup(Context context) {
        super(context);
        container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);
        // Runs once after the first layout, when getWidth is known, so a selection made before
        // layout still gets scrolled into place; it removes itself before scrolling.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToSelected();
            }
        });
        clickListener = KLineRadioGroupClickListener.create(this);
    }

    public KLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToSelected();
            }
        });
        clickListener = KLineRadioClickListener.create(this);
    }

    public KLineRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToSelected();
            }
        });
        clickListener = KLineRadioClickListener2.create(this);
    }

    /**
     * layoutId 0 ignores the whole call, listener included. Each layout must contain a TextView
     * with id tv_label. Items are appended, never cleared, and nothing gets selected.
     */
    public void setItems(int layoutId, List<String> labels, OnSelectListener listener) {
        if (layoutId == 0) return;
        this.listener = listener;
        for (String label : labels) {
            View child = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
            TextView labelView = (TextView) child.findViewById(R.id.tv_label);
            labelView.setText(label);
            child.setOnClickListener(clickListener);
            container.addView(child);
        }
    }

    /**
     * Out-of-range or already-selected indices are ignored, so the listener fires only on a real
     * change; for example, select(2) while 2 is selected does nothing.
     */
    public void select(int index) {
        if (index < 0 || index >= container.getChildCount()) return;
        if (index == selectedIndex) return;
        if (selectedIndex >= 0) {
            container.getChildAt(selectedIndex).setSelected(false);
        }
        container.getChildAt(index).setSelected(true);
        selectedIndex = index;
        if (listener != null) {
            listener.onSelected(selectedIndex);
        }
        scrollToSelected();
    }

    private void scrollToSelected() {
        if (selectedIndex >= 0) {
            // Puts the item's left edge at the view's middle: left 600 with width 400 gives 600 -
            // 200 = 400. A negative result, as for items near the start, leaves the scroll where
            // it is.
            int scrollX = container.getChildAt(selectedIndex).getLeft() - (getWidth() >> 1);
            if (scrollX >= 0) {
                setScrollX(scrollX);
            }
        }
    }

    public interface OnSelectListener {
        void onSelected(int index);
    }
}
