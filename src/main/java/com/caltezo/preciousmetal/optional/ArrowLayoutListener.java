/*
 * Points the arrow of a help popup at the center of its anchor view once the popup has been laid
 * out. PopupHelper registers it on the popup's view tree. On each global layout pass it reveals
 * one arrow and sets that arrow's margin from the on-screen offset between the popup and the
 * anchor.
 */
package com.caltezo.preciousmetal.optional;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.caltezo.preciousmetal.R;

final class ArrowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final int direction;
    private final View popupView;
    private final View anchorView;

    private final PopupHelper helper;

    private ArrowLayoutListener(PopupHelper helper, int direction, View popupView, View anchorView) {
        this.helper = helper;
        this.direction = direction;
        this.popupView = popupView;
        this.anchorView = anchorView;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(PopupHelper helper, int direction,
                                                                 View popupView, View anchorView) {
        return new ArrowLayoutListener(helper, direction, popupView, anchorView);
    }

    @Override
    public final void onGlobalLayout() {
        // Direction 1 uses the up arrow and a horizontal offset, and direction 2 uses the right
        // arrow and a vertical offset; any other value leaves both arrows untouched.
        if (direction == 1) {
            View arrow = popupView.findViewById(R.id.up_arrow);
            arrow.setVisibility(View.VISIBLE);
            int[] loc_int = new int[2];
            popupView.getLocationOnScreen(loc_int);
            int baseView_x = loc_int[0];
            anchorView.getLocationOnScreen(loc_int);
            int view_x = loc_int[0];
            // The anchor's center relative to the popup's left edge, minus half the arrow width,
            // centers the arrow: popup x 100, anchor x 300 and width 200, and arrow width 40 give
            // 300 - 100 + 100 - 20 = 280.
            int left_margin = view_x - baseView_x + anchorView.getWidth() / 2
                    - arrow.getWidth() / 2;
            // The cast requires the arrow's parent to be a RelativeLayout; any other parent throws
            // ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrow
                    .getLayoutParams();
            lp.leftMargin = left_margin;
        } else if (direction == 2) {
            View arrow = popupView.findViewById(R.id.right_arrow);
            arrow.setVisibility(View.VISIBLE);
            int[] loc_int = new int[2];
            popupView.getLocationOnScreen(loc_int);
            int baseView_y = loc_int[1];
            anchorView.getLocationOnScreen(loc_int);
            int view_y = loc_int[1];
            // Applies the same centering on the vertical axis, using tops and heights in place of
            // lefts and widths.
            int top_margin = view_y - baseView_y + anchorView.getHeight() / 2
                    - arrow.getHeight() / 2;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrow
                    .getLayoutParams();
            lp.topMargin = top_margin;
        }
    }
}
