/*
 * Treats each RelativeLayout child as a tab and keeps at most one of them in the selected state.
 * selectedIndex holds the selected child's index, with -1 meaning none. onFinishInflate wires the
 * click listener and preselects child 0. Clicks and setSelectedIndex then move the selection and
 * notify the listener. The handler posts to the looper of the thread that built the view, so click
 * handling and listener calls run after the current message.
 */
package com.caltezo.preciousmetal.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TabLLayout extends LinearLayout implements View.OnClickListener {
    protected Handler handler = new Handler();
    protected OnSelectedIndexChangedListener listener;

    protected int selectedIndex = -1;

    public TabLLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnSelectedIndexChangedListener(OnSelectedIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RelativeLayout) {
                child.setOnClickListener(this);
                // Only index 0 is preselected, and only when it is itself a RelativeLayout.
                if (i == 0) {
                    child.setSelected(true);
                    selectedIndex = 0;
                }
            }
        }
    }

    @Override
    public void onClick(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The comparison uses selectedIndex at run time, so tapping the tab that is
                // already selected changes nothing and sends no callback.
                if (selectedIndex != TabLLayout.this.indexOfChild(view)) {
                    if (selectedIndex >= 0) {
                        getChildAt(selectedIndex).setSelected(false);
                    }
                    getChildAt(indexOfChild(view)).setSelected(true);
                    selectedIndex = indexOfChild(view);
                    if (listener != null) {
                        listener.onSelectedIndexChanged(selectedIndex);
                    }
                }
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Out-of-range indices are ignored. The selection changes at once, but the callback is posted
     * and reads selectedIndex when it runs, so two quick calls, to 1 and then to 2, both report 2.
     */
    public void setSelectedIndex(final int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        if (selectedIndex != index) {
            if (selectedIndex >= 0) {
                getChildAt(selectedIndex).setSelected(false);
            }
            selectedIndex = index;
            getChildAt(selectedIndex).setSelected(true);

            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSelectedIndexChanged(selectedIndex);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        // Removing the selected child resets the selection to none.
        if (selectedIndex == index) {
            selectedIndex = -1;
        }
    }

    public interface OnSelectedIndexChangedListener {
        void onSelectedIndexChanged(int index);
    }
}
