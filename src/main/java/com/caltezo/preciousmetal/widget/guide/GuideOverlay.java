/*
 * Builds a full-window guide layer over an activity: a HighlightView added to the window's decor
 * view, carrying tip views, optional centred texts and an optional button. The constructor only
 * stores the parts, and show creates and attaches the views. If the overlay is cancelable or
 * click-through, show also attaches a touch handler that dismisses it. dismiss recycles the
 * highlight bitmap, removes the layer and notifies the OverlayListener, which is how GuideManager
 * moves between steps. GuideOverlayBuilder collects highlights and tips, and callers in this
 * package read its fields directly.
 */
package com.caltezo.preciousmetal.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.widget.guide.model.GuideButton;
import com.caltezo.preciousmetal.widget.guide.model.GuideText;
import com.caltezo.preciousmetal.widget.guide.model.Highlight;
import com.caltezo.preciousmetal.widget.guide.model.Tip;
import com.caltezo.preciousmetal.widget.guide.listener.OverlayListener;
import com.caltezo.preciousmetal.widget.guide.view.HighlightView;

import java.util.ArrayList;
import java.util.List;

public final class GuideOverlay {
    public HighlightView highlightView;
    private LinearLayout container;
    private Activity activity;
    /**
     * Package-visible; the touch handler reads it for hit-testing.
     */
    List<Highlight> highlights = new ArrayList<Highlight>();
    private List<Tip> tips = new ArrayList<Tip>();
    private List<GuideText> texts = new ArrayList<GuideText>();
    private GuideButton button;
    public FrameLayout rootView;
    boolean cancelable;
    boolean clickThrough;
    /**
     * Called from dismiss, and only when the layer was actually removed.
     */
    OverlayListener listener;

    public GuideOverlay(Activity activity, final List<Highlight> highlights, List<Tip> tips, List<GuideText> texts, GuideButton button, boolean cancelable, boolean clickThrough) {
        this.activity = activity;
        this.highlights = highlights;
        this.tips = tips;
        this.texts = texts;
        this.button = button;
        this.cancelable = cancelable;
        this.clickThrough = clickThrough;
        // The decor view is cast to FrameLayout; show adds the layer to it and dismiss removes it.
        this.rootView = (FrameLayout) this.activity.getWindow().getDecorView();
    }

    public final void show() {
        // show must run before dismiss, because dismiss dereferences highlightView and this is the
        // only place it is assigned.
        highlightView = new HighlightView(this.activity);
        highlightView.setHightLightAreas(this.highlights);

        // Texts and the button stack vertically in this container, which is placed on the layer
        // after the tips.
        container = new LinearLayout(this.activity);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        if (this.tips != null) {
            for (Tip tip : tips) {
                // Each tip's margins go through placeView's rules for Integer.MAX_VALUE and
                // negative values.
                placeView(tip.view, tip.leftMargin, tip.topMargin, tip.params);
            }
        }

        if (this.texts != null){
            int padding = dpToPx(this.activity, 5f);
            for (GuideText text : this.texts){
                TextView tv = new TextView(this.activity);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setPadding(padding, padding, padding, padding);
                tv.setGravity(Gravity.CENTER);
                tv.setText(text.text);
                tv.setTextColor(Color.WHITE);
                // A textSize of -1 means unset and falls back to 12sp; the button does the same
                // with 13sp.
                tv.setTextSize(text.textSize == -1 ? 12f : text.textSize);
                container.addView(tv);
            }
        }

        if (this.button != null) {
            TextView tv = new TextView(this.activity);
            tv.setGravity(Gravity.CENTER);
            tv.setText(this.button.text);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(this.button.textSize == -1 ? 13f : this.button.textSize);
            tv.setBackgroundResource(R.drawable.btn_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dpToPx(this.activity, 10f);
            tv.setLayoutParams(params);
            int padding = dpToPx(this.activity, 8f);
            tv.setPadding(padding, dpToPx(this.activity, 5F), padding, dpToPx(this.activity, 5F));

            // Without its own click listener, the button just dismisses the overlay.
            tv.setOnClickListener(this.button.clickListener!=null? this.button.clickListener :
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

            container.addView(tv);
        }

        // Integer.MAX_VALUE on both axes centres the container horizontally and vertically.
        placeView(container, Integer.MAX_VALUE, Integer.MAX_VALUE, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(highlightView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (this.cancelable || this.clickThrough) {
            highlightView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event except ACTION_UP is consumed. ACTION_UP returns false, so it
                    // continues to the view's default handling.
                    boolean isEaten = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (highlights.size() > 0) {
                                for (Highlight h : highlights) {
                                    if (h.view != null) {
                                        int[] l = new int[2];
                                        h.view.getLocationOnScreen(l);
                                        int x = l[0];
                                        int y = l[1];
                                        // getX and getY are relative to the layer, while the
                                        // bounds come from getLocationOnScreen, so the two agree
                                        // when the layer's screen origin is 0,0; edges count as
                                        // inside.
                                        if (!(event.getX() < x || event.getX() > (x + h.view.getWidth()) || event.getY() < y || event.getY() > (y + h.view.getHeight()))) {
                                            dismiss();
                                            if (clickThrough) {
                                                // The tap is forwarded to the highlighted view after
                                                // the overlay is gone.
                                                h.view.performClick();
                                            }
                                            // A hit skips the cancelable check for this highlight.
                                            // With several highlights, dismiss can run more than
                                            // once, and later calls do nothing (see dismiss).
                                            continue;
                                        }
                                    }
                                    if (cancelable) {
                                        dismiss();
                                    }
                                }
                            } else {
                                // With no highlights, any tap releases the overlay.
                                dismiss();
                            }
                            isEaten = false;
                            break;
                    }
                    return isEaten;
                }
            });
        }
    }

    public final void dismiss() {
        // The bitmap is nulled after recycling, so a repeated dismiss does not recycle it twice.
        if (this.highlightView.bitmap != null) {
            this.highlightView.bitmap.recycle();
            this.highlightView.bitmap = null;
        }

        // indexOfChild returns -1 once the layer is gone, so a second call neither removes nor
        // notifies. Index 0 is excluded too, so the layer must not be the decor view's first
        // child.
        if (rootView.indexOfChild(this.highlightView) > 0) {
            rootView.removeView(this.highlightView);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Places a view on the layer using x and y. Integer.MAX_VALUE centres the view on that axis; a
     * negative value aligns it to the right or bottom edge, using the absolute value as the
     * margin; any other value becomes the left or top margin. For example, x=-20 gives
     * ALIGN_PARENT_RIGHT with rightMargin 20. Params passed in are modified in place.
     */
    private void placeView(View view, int x, int y, RelativeLayout.LayoutParams params) {
        if (params == null){
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (x == Integer.MAX_VALUE){
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else if(x < 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.rightMargin = -x;
        } else {
            params.leftMargin = x;
        }

        if (y == Integer.MAX_VALUE){
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if(y < 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = -y;
        } else {
            params.topMargin = y;
        }

        highlightView.addView(view, params);
    }

    /**
     * Rounds to the nearest pixel: 5dp at density 2.75 gives 13.75+0.5=14.25, truncated to 14.
     */
    private static int dpToPx(Context context, float f) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (f * scale + 0.5F);
    }

    /////////////////////////////////////     Builder   /////////////////////////////////////
    public final static class GuideOverlayBuilder {
        /**
         * Package-visible fields are read directly when a GuideOverlay is constructed; only
         * highlights and tips have adder methods, and the other fields are set by assignment.
         */
        Activity activity;
        GuideButton button;
        List<Highlight> highlights = new ArrayList<>();
        List<Tip> tips = new ArrayList<>();
        List<GuideText> texts = new ArrayList<>();
        /**
         * Defaults to true, so an overlay built from an unchanged builder dismisses on a touch
         * release outside its highlights.
         */
        boolean cancelable = true;
        boolean clickThrough;

        public GuideOverlayBuilder(Activity activity) {
            this.activity = activity;
        }

        public final GuideOverlayBuilder addHighlight(View anchor, int shape) {
            Highlight highlight = new Highlight(anchor, shape);
            this.highlights.add(highlight);

            return this;
        }

        public final GuideOverlayBuilder addTip(View view, int topMargin, RelativeLayout.LayoutParams params) {
            Tip tip = new Tip(view, topMargin, params);
            this.tips.add(tip);

            return this;
        }
    }
}
