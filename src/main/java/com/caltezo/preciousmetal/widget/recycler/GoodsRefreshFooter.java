/*
 * Load-more footer for a recycler list: createView inflates the footer layout and caches its
 * label, spinner icon and animation, which startLoading and finishLoading then drive. startLoading
 * shows the spinner with the refreshing label, and finishLoading hides the spinner and shows
 * either the no-more text or an empty label. While showNoMore is true, both collapse calls expand
 * the footer instead, so it stays on screen.
 */
package com.caltezo.preciousmetal.widget.recycler;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

public final class GoodsRefreshFooter extends CollapsibleView {

    private TextView loaderNameView;
    private ImageView refreshIconView;
    private AnimationDrawable refreshAnimation;
    private String noMoreText;
    private boolean showNoMore = true;

    public GoodsRefreshFooter(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        final View layout = LayoutInflater.from(getContext()).inflate(R.layout.lyt_margin_goods_refresh_footer, null);
        loaderNameView = (TextView) layout.findViewById(R.id.tv_loader_name);
        refreshIconView = (ImageView) layout.findViewById(R.id.iv_fresh);
        // The icon's drawable must be an AnimationDrawable or this cast throws; the loading
        // methods use these fields, so createView must run before them.
        refreshAnimation = (AnimationDrawable) refreshIconView.getDrawable();
        // Text passed to setTxtNoMore before this point is replaced by the resource string.
        noMoreText = getContext().getString(R.string.margin_goods_no_more);
        return layout;
    }

    @Override
    public void startLoading() {
        loaderNameView.setText(R.string.pull_to_refresh_refreshing_label);
        refreshIconView.setVisibility(View.VISIBLE);
        if (!refreshAnimation.isRunning()) {
            refreshAnimation.start();
        }
    }

    @Override
    public void finishLoading(boolean noMoreData) {
        if (noMoreData)
            loaderNameView.setText(noMoreText);
        else {
            loaderNameView.setText("");
        }
        refreshIconView.setVisibility(View.GONE);
    }

    public void setTxtNoMore(String txtNoMore) {
        noMoreText = txtNoMore;
    }

    public void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
    }

    @Override
    public void collapse() {
        // showNoMore starts as true, so until setShowNoMore(false) is called both collapse paths
        // expand the footer instead.
        if (showNoMore)
            expand();
        else
            super.collapse();
    }

    @Override
    public void animateCollapse() {
        if (showNoMore)
            expand();
        else
            super.animateCollapse();
    }
}
