/*
 * Wraps a BridgeWebView in a pull-to-refresh container, with an error view that takes the page's
 * place when a main-frame load fails. The constructor inflates the layout and installs its own
 * client subclasses. Page finish and error events then swap the two views and stop the refresh
 * spinner, and title changes go to an optional listener. Retry taps and refresh pulls reload
 * through the listeners in this package, and refresh stays disabled until setRefreshAble(true).
 */
package com.caltezo.preciousmetal.widget.web;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.caltezo.preciousmetal.R;

public class WebLayout extends RelativeLayout {
    String baseUrl;
    public BridgeWebView webView;
    private SwipeRefreshLayout refreshLayout;
    private View errorView;

    public WebLayout(Context context) {
        this(context, null);
    }

    public WebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.lyt_web_view, this);
        webView = (BridgeWebView) findViewById(R.id.v_web);
        errorView = findViewById(R.id.v_err);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // pageListener and chromeListener are field initializers that run before this constructor
        // body, so they are already set here; they replace the clients BridgeWebView installed for
        // itself.
        webView.setJsWebViewClient(pageListener);
        webView.setJsWebChromeClient(chromeListener);
        errorView.setOnClickListener(RetryClickListener.create(this));
        //设置刷新进度条颜色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.yellow));
        refreshLayout.setOnRefreshListener(RefreshListener.create(this));
        refreshLayout.setEnabled(false);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 下拉刷新
     */
    public void setRefreshAble(boolean refreshAble) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(refreshAble);
        }
    }

    private BridgeWebView.BridgeWebViewClient pageListener = new BridgeWebView.BridgeWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refreshLayout.setRefreshing(false);
            if (errorView != null) {
                // pageFailed is cleared at page start and set by onReceivedError, so a finish that
                // follows an error keeps the error view up, and the next good load brings the page
                // back.
                if (errorView.getVisibility() == View.VISIBLE && !pageFailed) {
                    errorView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
            // Views are swapped before super stops the load and sets pageFailed, which the later
            // onPageFinished reads.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    public String getUrl() {
        return webView.getUrl();
    }

    public interface TitleListener {
        void onTitleChanged(String title);
    }

    private TitleListener titleListener;

    public void setTitleListener(TitleListener listener) {
        titleListener = listener;
    }

    private BridgeWebView.BridgeWebChromeClient chromeListener = new BridgeWebView.BridgeWebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Without a listener, titles are dropped.
            if (titleListener != null) {
                titleListener.onTitleChanged(title);
            }
        }
    };
}
