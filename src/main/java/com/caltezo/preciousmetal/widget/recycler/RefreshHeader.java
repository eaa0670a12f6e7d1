/*
 * Refresh header built from an inflated layout with a title and an icon whose drawable must be an
 * AnimationDrawable. The pull and release states show their labels and stop the animation at its
 * first frame, while the refreshing state shows its label and starts the animation.
 */
package com.caltezo.preciousmetal.widget.recycler;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

public final class RefreshHeader extends PullRefreshView {
    private ImageView arrowIcon;
    private TextView titleText;
    private AnimationDrawable iconAnimation;

    public RefreshHeader(Context context) {
        super(context);
    }

    @Override
    protected final View createView() {
        // This runs during the superclass constructor, so these fields are set before this class's
        // constructor body and must keep no initialisers.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lyt_refresh_header, null);
        titleText = (TextView) view.findViewById(R.id.tv_fresh_name);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_fresh);

        iconAnimation = (AnimationDrawable) arrowIcon.getDrawable();

        return view;
    }

    @Override
    protected final void showPullState() {
        titleText.setText(R.string.pull_to_refresh_pull_label);
        arrowIcon.setVisibility(View.VISIBLE);
        if (iconAnimation.isRunning()) {
            iconAnimation.selectDrawable(0);
            iconAnimation.stop();
        }
    }

    @Override
    protected final void showReleaseState() {
        titleText.setText(R.string.pull_to_refresh_release_label);
        arrowIcon.setVisibility(View.VISIBLE);
        if (iconAnimation.isRunning()) {
            iconAnimation.selectDrawable(0);
            iconAnimation.stop();
        }
    }

    @Override
    protected final void showRefreshingState() {
        titleText.setText(R.string.pull_to_refresh_refreshing_label);
        arrowIcon.setVisibility(View.VISIBLE);
        // Only the pull and release hooks stop the animation, so it keeps running through COMPLETE
        // and IDLE until the next pull.
        if (!iconAnimation.isRunning()) {
            iconAnimation.start();
        }
    }
}
