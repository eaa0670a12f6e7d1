/*
 * Hosts a web page in a WebLayout. Callers pass a URL, and optionally a share request and a login
 * requirement, through intent extras; onCreate expands the URL with ApiConfig.getFullUrl, loads it
 * and mirrors the page title into the app bar. With a share request, a share menu item is added
 * whose taps fetch share info from the server and hand it to ShareManager, after a login check
 * when required, and RxBus code 10013 can update the share id of type-7 requests. The back key
 * walks the web history before finishing the screen.
 */
package com.caltezo.preciousmetal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jakewharton.rxbinding.internal.Preconditions;
import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.dorlezo.sharelib.entry.ShareBean;
import com.dorlezo.sharelib.manager.ShareManager;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.ShareMapper;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.mine.account.AccountActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.PreciousMetalToolBar;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.caltezo.preciousmetal.widget.web.WebLayout;

import java.util.concurrent.TimeUnit;

import rx.Observable;

// 加载H5的webview
public class WebActivity extends BaseActivity {
    private WebLayout webLayout;
    private AppBarLayout appBar;
    private PreShareBean.ShareReq shareReq;
    private boolean needLogin;

    /**
     * Launch with no share request and no extra flags.
     */
    public static void launch(Context context, String url) {
        launchWithShare(context, url, null);
    }

    // launch default + add new flag
    public static void launchDefault(Context context, String url) {
        launchInNewTask(context, url, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void launchInNewTask(Context context, String url, PreShareBean.ShareReq req) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("url", url);
        if (req != null)
            starter.putExtra("share", req);
        context.startActivity(starter);
    }

    /**
     * The share extra is added only when non-null; onCreate treats its absence as no share menu.
     */
    public static void launchWithShare(Context context, String url, PreShareBean.ShareReq shareReq) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("url", url);
        if (shareReq != null)
            starter.putExtra("share", shareReq);
        context.startActivity(starter);
    }

    /**
     * is_need_login makes the share action send a logged-out user to the account screen instead of
     * sharing.
     */
    public static void launchRequiringLogin(Context context, String url, PreShareBean.ShareReq shareReq) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("is_need_login", true);
        if (shareReq != null)
            starter.putExtra("share", shareReq);
        context.startActivity(starter);
    }

    /**
     * Request code 1026 is the one MainActivity.onActivityResult checks for RESULT_OK.
     */
    public static void launchForResult(Activity context, String url) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("url", url);
        context.startActivityForResult(starter, 1026);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        appBar = (AppBarLayout) findViewById(R.id.web_app_bar);

        webLayout = (WebLayout) findViewById(R.id.v_web_layout);
        // The app bar title follows each title the web layout reports.
        webLayout.setTitleListener(title -> appBar.setAppBarTitle(title));

        // prepare url & share req
        String url = ApiConfig.getFullUrl(getIntent().getStringExtra("url"));
        // Defaults to false, so only launchRequiringLogin turns the login check on.
        needLogin = getIntent().getBooleanExtra("is_need_login", false);
        // Read back with getSerializableExtra; null means no share menu and no share-id updates.
        shareReq = (PreShareBean.ShareReq) getIntent().getSerializableExtra("share");
        if (shareReq != null) {
            PreciousMetalToolBar toolbar = appBar.toolbar;
            Preconditions.checkNotNull(toolbar, "view == null");
            RxToolbar.itemClicks(toolbar)
                    .lift(RxCache.cacheOn(this))
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(menuItem -> {
                        switch (menuItem.getItemId()) {
                        case R.id.action_share:
                            // Login is checked only when is_need_login was set; a logged-out user
                            // goes to the account screen and nothing is shared on that tap.
                            if (needLogin && !AccountSession.SessionHolder.get().account.isLogin()) {
                                // 跳到登录页
                                AccountActivity.start(WebActivity.this);
                            }
                            else {
                                share();
                            }
                            break;
                        }
                    });
            // The share menu is added only in this branch, so share() always has a non-null
            // shareReq.
            appBar.setMenuId(R.menu.menu_share);
        }
        // dump url to webview
        webLayout.webView.loadUrl(url);

        // Integer events on code 10013 replace share_id, but only for type-7 share requests;
        // without a share request they are ignored.
        RxBus.observeType(Integer.class, 10013)
             .lift(RxCache.cacheOn(this))
             .subscribe(id -> {
                 // update share id
                 if (shareReq != null && shareReq.type == 7) {
                     shareReq.share_id = id;
                 }
             });
    }

    /**
     * Requests share content for the current shareReq and passes the mapped result to
     * ShareManager; a null response shares nothing.
     */
    private void share() {
        Observable o = ServiceProxyFactory.createService(ApiService.class)
                                          .loadShareInfo(shareReq)
                                          .lift(RxCache.cacheOn(this));
        o.subscribe(new LoadingSubscriber() {
            @Override
            public void onSuccess(Object o) {
                PreShareBean.ShareResp resp = (PreShareBean.ShareResp) o;
                if (resp != null) {
                    ShareBean bean = ShareMapper.toShareBean(resp);
                    ShareManager.getInstance().share(WebActivity.this, bean);
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                try {
                    // Shows the server's error message; an exception while reading or showing it
                    // is caught, and then no toast appears.
                    ToastUtil.makeToast(WebActivity.this, e.response.error.message).show();
                } catch (Exception e1) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when the web view had history and stepped back one page.
     */
    private boolean goBackInWebView() {
        boolean backed;
        if (webLayout.webView.canGoBack()) {
            webLayout.webView.goBack();
            backed = true;
        }
        else {
            backed = false;
        }
        return backed;
    }

    @Override
    public void onBackPressed() {
        // With no web history left, the screen finishes.
        if (!goBackInWebView()) {
            finish();
        }
        else {
            if (shareReq != null && shareReq.type == 7) {
                shareReq.share_id = 7;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key is consumed when the web view steps back; with no history it falls through to
        // the default key handling.
        return (keyCode == android.view.KeyEvent.KEYCODE_BACK && goBackInWebView()) ||
               super.onKeyDown(keyCode, event);
    }
}
