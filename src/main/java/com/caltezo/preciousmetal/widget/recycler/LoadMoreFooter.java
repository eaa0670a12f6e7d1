/*
 * Load-more footer built from an inflated layout with a label and an animated icon. startLoading
 * shows the refreshing label and starts the animation, while finishLoading hides the icon and
 * shows either the no-more text or nothing.
 */
package com.caltezo.preciousmetal.widget.recycler;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

public final class LoadMoreFooter extends CollapsibleView {
    private String noMoreText;
    private TextView loaderText;
    private ImageView loaderIcon;
    private AnimationDrawable loaderAnimation;

    public LoadMoreFooter(Context context) {
        super(context);
    }

    @Override
    public final View createView() {
        // This runs from the superclass constructor, so these fields are assigned before this
        // class's own constructor body runs; the icon's drawable must be an AnimationDrawable.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lyt_refresh_footer, null);
        loaderText = (TextView) view.findViewById(R.id.tv_loader_name);
        loaderIcon = (ImageView) view.findViewById(R.id.iv_fresh);

        loaderAnimation = (AnimationDrawable) loaderIcon.getDrawable();

        noMoreText = getContext().getString(R.string.pull_to_no_more);

        return view;
    }

    @Override
    public final void startLoading() {
        loaderText.setText(R.string.pull_to_refresh_refreshing_label);
        loaderIcon.setVisibility(View.VISIBLE);
        if (!loaderAnimation.isRunning()) {
            loaderAnimation.start();
        }
    }

    @Override
    public final void finishLoading(boolean noMore) {
        if (noMore) {
            loaderText.setText(noMoreText);
        } else {
            loaderText.setText("");
        }
        loaderIcon.setVisibility(View.GONE);
    }

    /**
     * This only affects the next finishLoading(true); text that is already shown is left as it is.
     */
    public final void setTxtNoMore(String text) {
        noMoreText = text;
    }
}
