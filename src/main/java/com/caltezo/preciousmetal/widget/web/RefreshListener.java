/*
 * Pull-to-refresh handler that reloads the web view's current URL; with no current URL,
 * BridgeWebView.loadUrl drops the call and nothing reloads.
 */
package com.caltezo.preciousmetal.widget.web;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final WebLayout layout;

    private RefreshListener(WebLayout layout) {
        this.layout = layout;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(WebLayout layout) {
        return new RefreshListener(layout);
    }

    @Override
    public void onRefresh() {
        layout.webView.loadUrl(layout.webView.getUrl());
    }
}
