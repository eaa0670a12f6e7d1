/*
 * Builds and shows a help popup with a title and body text beside an anchor view. showHelpPopup
 * inflates the layout and wraps it in a focusable PopupWindow. It attaches an ArrowLayoutListener
 * to aim the arrow after layout, then measures the content to pick a screen position from the
 * direction. The window is returned so the caller can dismiss it.
 */
package com.caltezo.preciousmetal.optional;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.DensityUtil2;

public final class PopupHelper {
    private static final PopupHelper instance = new PopupHelper();

    public static PopupHelper getInstance() {
        return instance;
    }

    private PopupHelper() {
    }

    public final PopupWindow showHelpPopup(Context context, View view,
                                           String title, String content, int direction) {
        View popView = LayoutInflater.from(context)
                .inflate(R.layout.view_help, null, false);
        TextView tvTitle = popView.findViewById(R.id.tv_title);
        TextView tvContent = popView.findViewById(R.id.tv_content);
        // An empty or null title hides the title view; its text is still set.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        tvContent.setText(content);

        final PopupWindow popSubscribe = new PopupWindow(popView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popSubscribe.setFocusable(true);

        popView.getViewTreeObserver()
                .addOnGlobalLayoutListener(ArrowLayoutListener.create(this, direction, popView, view));

        popSubscribe.setOutsideTouchable(true);
        popSubscribe.setBackgroundDrawable(new BitmapDrawable());
        popSubscribe.update();

        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        // Zero specs mean unspecified mode, which yields the content's natural size before the
        // window is shown; the position maths below needs that size.
        popView.measure(0, 0);
        // Direction 1 drops the popup below the anchor. If the popup's width plus a 10dp margin
        // would cross the right screen edge, the popup is pinned there instead: with a 1080px
        // screen, a 600px popup and a 30px margin, anchors left of x 450 use the drop-down and the
        // rest show at x 450.
        if (direction == 1) {
            if (screenWidth - popView.getMeasuredWidth()
                    - DensityUtil2.dp2px(context, 10.0F) < viewLocation[0]) {
                popSubscribe.showAtLocation(view, Gravity.NO_GRAVITY,
                        screenWidth - popView.getMeasuredWidth()
                                - DensityUtil2.dp2px(context, 10.0F),
                        viewLocation[1] + view.getHeight() - view.getPaddingBottom()
                                - DensityUtil2.dp2px(context, 2.0F));
            } else {
                popSubscribe.showAsDropDown(view,
                        -DensityUtil2.dp2px(context, 15.0F),
                        -(view.getPaddingBottom()
                                + DensityUtil2.dp2px(context, 2.0F)));
            }
        } else if (direction == 2) {
            // Direction 2 places the popup left of the anchor, 5dp clear of it and 10dp above its
            // top. Any other direction returns the window without showing it.
            popSubscribe.showAtLocation(view, Gravity.NO_GRAVITY,
                    viewLocation[0] - popView.getMeasuredWidth()
                            - DensityUtil2.dp2px(context, 5.0F),
                    viewLocation[1] - DensityUtil2.dp2px(context, 10.0F));
        }

        return popSubscribe;
    }
}
