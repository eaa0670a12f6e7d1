/*
 * Retry action for the error view: it reloads the current URL, else the original URL, else the
 * layout's baseUrl. If setBaseUrl was never called and both URLs are empty, loadUrl drops the
 * call.
 */
package com.caltezo.preciousmetal.widget.web;

import android.text.TextUtils;
import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final WebLayout layout;

    private RetryClickListener(WebLayout layout) {
        this.layout = layout;
    }

    public static View.OnClickListener create(WebLayout layout) {
        return new RetryClickListener(layout);
    }

    @Override
    public void onClick(View v) {
        String url = layout.webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = layout.webView.getOriginalUrl();
            if (TextUtils.isEmpty(url)) {
                layout.webView.loadUrl(layout.baseUrl);
            } else {
                layout.webView.loadUrl(url);
            }
        } else {
            layout.webView.loadUrl(url);
        }
    }
}
