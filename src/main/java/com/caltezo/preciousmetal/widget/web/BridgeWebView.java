/*
 * WebView that runs a prompt-based JavaScript bridge: pages call prompt(), and
 * BridgeWebChromeClient parses the text into a Message and hands it to a handler found in the
 * shared JsBridge. All three constructors apply one setup that enables JavaScript, storage and
 * caching, blocks long presses and installs the bridge clients. URLs loaded through loadUrl and
 * links followed through shouldOverrideUrlLoading carry the device parameters as extra request
 * headers. The view is also the HandlerFactory, so it supplies its own handler instances, and a
 * close request finishes the activity that hosts this view.
 */
package com.caltezo.preciousmetal.widget.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltezo.jsbridge.HandlerFactory;
import com.caltezo.jsbridge.JsBridge;
import com.caltezo.jsbridge.JsHandler;
import com.caltezo.jsbridge.Message;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.optional.DeviceIdentity;
import com.caltezo.preciousmetal.util.CacheDirUtils;
import com.caltezo.preciousmetal.util.NetworkUtils;
import com.caltezo.preciousmetal.util.UiUtils;

public class BridgeWebView extends WebView implements HandlerFactory {
    public BridgeWebView(Context context) {
        super(context);
        initSettings();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings settings = getSettings();
        // Below KitKat, images start blocked and are held back until onPageFinished turns them on.
        settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 50 MB app cache, given in bytes.
        settings.setAppCacheMaxSize(50 * 1024 * 1024);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(CacheDirUtils.getCachePath());
        settings.setAppCachePath(CacheDirUtils.getCachePath());
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(ApiConfig.getUserAgent());
        // The clients are installed through super here, and setJsWebViewClient and
        // setJsWebChromeClient can replace them later, as WebLayout does.
        super.setWebViewClient(new BridgeWebViewClient());
        super.setWebChromeClient(new BridgeWebChromeClient());
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Consumes every long press, so the WebView's own long-press handling does not run.
        setOnLongClickListener(LongClickBlocker.getInstance());
        requestFocus();
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Text containing javascript: leaves the cache mode alone. Page URLs use LOAD_DEFAULT
            // when NetworkUtils reports state 1 and LOAD_CACHE_ELSE_NETWORK otherwise.
            if (!url.contains("javascript:"))
                getSettings().setCacheMode(NetworkUtils.getNetworkState() == 1 ?
                        WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // The device parameters go as extra HTTP headers. Empty or null URLs are dropped
            // silently, so a reload with no URL does nothing.
            super.loadUrl(url, DeviceIdentity.getInstance().getDeviceParams());
        }
    }

    public static class BridgeWebViewClient extends WebViewClient {
        /**
         * Cleared at each page start and set by onReceivedError, so it tells whether the current
         * load failed; WebLayout reads it in onPageFinished.
         */
        protected boolean pageFailed;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with initSettings: where images started blocked, they are enabled once a page
            // finishes and then stay on.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } else {
                view.loadUrl(url, DeviceIdentity.getInstance().getDeviceParams());
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The newer callback forwards to the string version, so both API levels take the same
            // path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String fallingUrl) {
            // Stops the failing load before flagging it; subclasses call super to get pageFailed
            // set.
            view.stopLoading();
            pageFailed = true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            // Only main-frame failures count, so a sub-resource such as an image that fails to
            // load does not flag the page.
            if (req.isForMainFrame()) {
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        }
    }

    public final BridgeWebView setJsWebViewClient(BridgeWebViewClient client) {
        super.setWebViewClient(client);
        return this;
    }

    public static class BridgeWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The cast assumes this client is installed on a BridgeWebView; any other WebView
            // throws ClassCastException here.
            HandlerFactory factory = (BridgeWebView) view;
            JsBridge bridge = JsBridge.InstanceHolder.getInstance();
            // Only pages of the app's own H5 host reach the handlers.
            if (bridge.enabled && Uri.parse(ApiConfig.getBaseUrl()).getHost().equals(Uri.parse(url).getHost())) {
                Message msg = bridge.parser.parse(message);
                if (msg != null) {
                    // A ready instance in handlers wins over a registered class for the same uri.
                    if (bridge.handlers.containsKey(msg.uri)) {
                        bridge.handlers.get(msg.uri).handle(factory, msg);
                    } else if (bridge.handlerClasses.containsKey(msg.uri)) {
                        // prefer the handler supplied by the view, otherwise instantiate the registered class
                        JsHandler handler = factory.createHandler(bridge.handlerClasses.get(msg.uri));
                        if (handler == null) {
                            try {
                                // WindowActionHandler and JsBridgeHandler are abstract, so
                                // newInstance throws for them, and those two work only through
                                // createHandler.
                                handler = bridge.handlerClasses.get(msg.uri).newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A handler that cannot be built still answers the prompt, so the
                                // page's prompt call returns without a dialog.
                                result.confirm("JsBridge");
                                return true;
                            }
                        }
                        if (handler != null) {
                            handler.handle(factory, msg);
                        }
                    }
                }
            }
            // Every prompt is confirmed and consumed, even for other hosts or text that does not
            // parse. The WebView never shows its prompt dialog, and the page's prompt() returns
            // "JsBridge".
            result.confirm("JsBridge");
            return true;
        }
    }

    public final BridgeWebView setJsWebChromeClient(BridgeWebChromeClient client) {
        super.setWebChromeClient(client);
        return this;
    }

    public WindowActionHandler closeHandler = new WindowActionHandler() {
        @Override
        public final void onClose(boolean isSuccess) {
            // The activity is found from the view's context, and if there is none nothing happens.
            // A successful close sets RESULT_OK before finishing; otherwise the result is left
            // unchanged.
            Activity activity = UiUtils.getActivity(getContext());
            if (activity != null) {
                if (isSuccess) {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
            }
        }
    };

    public JsBridgeHandler bridgeHandler = new JsBridgeHandler() {
        @Override
        public final void handle(HandlerFactory factory, Message message) {
            // Concrete only because JsBridgeHandler is abstract; it delegates to the shared method
            // switch.
            super.handle(factory, message);
        }
    };

    /**
     * App-wide bridge setup, run once by the Application: page uris "window" (nav, close) and
     * "jsbridge" (share, getSchoolId, loginInfo), the default message parser, bridge on.
     */
    public static void register() {
        JsBridge bridge = new JsBridge.Builder().register("window", WindowActionHandler.class)
                .register("jsbridge", JsBridgeHandler.class).bridge;
        // DefaultMessageParser accepts either a JSON object or the
        // uri.method?data=...&success=...&fail=... form.
        bridge.parser = new MessageParsers.DefaultMessageParser();
        bridge.enabled = true;
    }

    @Override
    public final <T extends JsHandler> JsHandler createHandler(Class<T> cls) {
        // Matches exact class identity: only these two classes map to this view's handlers. Any
        // other class gets null, and onJsPrompt falls back to reflection.
        if (cls == WindowActionHandler.class) {
            return closeHandler;
        } else if (cls == JsBridgeHandler.class) {
            return bridgeHandler;
        }
        return null;
    }

}
