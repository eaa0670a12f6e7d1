/*
 * Main screen: four fragment pages behind a tab bar, switched by tab taps, RxBus codes and intent
 * extras. Each start registers an update-check callback; with no update or a failed check it shows
 * the first-run guide, whose confirm button then loads a screen ad, or it loads the ad directly.
 * Push messages arriving before that step ends are held in pendingMessage; when the ad request
 * ends, or code 10012 arrives, ready is set and the held message opens in a dialog. Back returns
 * to the first page, then needs a second press within two seconds to exit.
 */
package com.caltezo.preciousmetal.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.ScreenAdBean;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.adapter.BaseFragmentPagerAdapter;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.home.HomeFragment;
import com.caltezo.preciousmetal.ui.market.MarketFragment;
import com.caltezo.preciousmetal.ui.mine.MineFragment;
import com.caltezo.preciousmetal.ui.trade.TradeFragment;
import com.caltezo.preciousmetal.util.ImageLoadUtils;
import com.caltezo.preciousmetal.util.PermissionUtils;
import com.caltezo.preciousmetal.util.PushManager;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.util.SkipFlagUtils;
import com.caltezo.preciousmetal.util.update.UpdateManager;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;
import com.caltezo.preciousmetal.widget.guide.GuideManager;
import com.caltezo.utils.app.AppManager;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

// 主页
@Route(path = "/bafang/MainActivity")
public class MainActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    ViewStub noviceStub; // 新人引导页

    boolean exitPending; // 退出准备状态，按2秒内再按一次退出应用
    /**
     * Set once the guide-or-ad step has started, or by code 10012; it keeps the update callbacks
     * from running that step twice, which also matters because a ViewStub can only be inflated one
     * time.
     */
    boolean noviceShown;
    /**
     * Holds the latest push message received while not ready; a newer one replaces it, so at most
     * one held message is shown later.
     */
    private UMessage pendingMessage;
    /**
     * False until showPendingMessage runs; while false, showMessageDialog stores messages instead
     * of showing them.
     */
    private boolean ready;
    /**
     * Used only for the delayed exit-flag reset; its callbacks are removed and the field nulled in
     * onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Read by DialogShowFunc so a second message dialog is not opened while this one is showing.
     */
    PreciousDialog dialog; // 详细消息dialog

    /**
     * Builds all four pages up front in a fixed order; indexes 0 to 3 are the ones setCurrentItem
     * uses throughout this class and must match the tab order built in onCreate.
     */
    final class MainPagerAdapter extends BaseFragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(HomeFragment.newInstance());
            fragments.add(new MarketFragment());
            fragments.add(TradeFragment.newInstance());
            fragments.add(MineFragment.newInstance());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Pairs a tab's title string resource with its icon drawable resource.
     */
    static final class TabItem {
        int titleRes;
        int iconRes;

        TabItem(int t, int i) {
            titleRes = t;
            iconRes = i;
        }
    }

    /**
     * Starts this screen with no extras, so no tab or child tab is preselected.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = (TabLayout) findViewById(R.id.tab_main);
        viewPager = (ViewPager) findViewById(R.id.vp_main);

        noviceStub = (ViewStub) findViewById(R.id.vs_main_novice);

        BaseApplication.isInitialized = true;
        // A notification tapped while the app was closed waits for this to be handled.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("umeng_notify_push"));

        // setup rx observers
        addSubscription(RxBus.observeCode(
                                10031,
                                10032,
                                10033,
                                10034,
                                10010, // 首页切换
                                10030,
                                10040, // 我的
                                10012,
                                10020
                        ).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(code -> {
                            // Tab codes: 10010 goes to page 0, 10020 to page 1, 10030 through
                            // 10034 to page 2, 10040 to page 3; 10012 switches no page but marks
                            // the guide step done and releases any held push message.
                            switch (code) {
                            case 10010:
                                viewPager.setCurrentItem(0, true);
                                break;
                            case 10012:
                                // Setting noviceShown here stops a later update callback from
                                // showing the guide or loading the ad.
                                noviceShown = true;
                                showPendingMessage();
                                break;
                            case 10020:
                                viewPager.setCurrentItem(1, true);
                                break;

                            case 10030:
                            case 10031:
                            case 10032:
                            case 10033:
                            case 10034:
                                viewPager.setCurrentItem(2, true);
                                break;
                            case 10040:
                                viewPager.setCurrentItem(3, true);
                                break;
                            }
                        }));
        // Push messages posted under code 10035 are shown on the activity held in
        // BaseApplication.cachedRef, which need not be this one; until ready they are only stored.
        RxBus.observeType(UMessage.class, 10035)
             .lift(RxCache.cacheOn(this))
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(uMessage -> {
                 showMessageDialog(BaseApplication.cachedRef.get(), uMessage);
             });

        tabLayout.setSmoothScrollingEnabled(true);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Order must match MainPagerAdapter: the second tab uses the optional-list title and icon,
        // while its page is MarketFragment.
        List<TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(R.string.home, R.drawable.tab_home));
        tabItems.add(new TabItem(R.string.optional, R.drawable.tab_optional));
        tabItems.add(new TabItem(R.string.trade, R.drawable.tab_trade));
        tabItems.add(new TabItem(R.string.mine, R.drawable.tab_mine));

        // add sliding view
        LayoutInflater inflater = getLayoutInflater();
        for (TabItem item : tabItems) {
            TabLayout.Tab t = tabLayout.newTab();
            // Each tab gets a custom view inflated from item_tab, so its title and icon come from
            // that layout rather than the default tab look.
            View tabView = inflater.inflate(R.layout.item_tab, null);
            t.setCustomView(tabView);
            TextView text = (TextView) tabView.findViewById(R.id.tv_tab_main);
            ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab_main);

            text.setText(getResources().getString(item.titleRes));
            icon.setBackgroundResource(item.iconRes);
            tabLayout.addTab(t);
        }

        // The limit equals the page count, so every page stays created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(tabItems.size());
        viewPager.addOnPageChangeListener(new GuideManager.GuidePageListener(tabLayout));
        // Tab taps move the pager to the matching page.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        /**
         * 动态权限申请
         */
        PermissionUtils.getInstance().requestPermissions(this, 1, null);
    }

    // 在此检查App是否需要更新, 具体操作请查看下列方法
    @Override
    protected void onStart() {
        super.onStart();
        // The callback is set before autoCheck so the check result has a receiver; a new callback
        // replaces the old one on every start.
        UpdateManager.setCallback(new UpdateManager.UpdateCallback() {
            @Override
            public void onNoUpdate() {
                // onStart and the update check run on every start, so this guard limits the
                // guide-or-ad step to once per activity instance and keeps noviceStub from being
                // inflated a second time.
                if (noviceShown)
                    return;
                noviceShown = true;
                // The preference defaults to true, so a fresh install shows the guide; its confirm
                // button stores false and loads the ad, so later launches go straight to
                // loadScreenAd.
                if (SPUtils.getBoolean("novice_guide1.4.0", true)) {
                    View view = noviceStub.inflate();
                    view.findViewById(R.id.tv_novice_guide_confirm).setOnClickListener(NoviceGuideClickListener.create(MainActivity.this, view));
                }
                else {
                    loadScreenAd();
                }
            }

            @Override
            public void onHasUpdate() {
                // With an update available neither guide nor ad is shown here;
                // MainActivityCallback receives code 10011 instead.
                RxBus.observeCode(10011).lift(RxCache.cacheOn(MainActivity.this))
                     .subscribe(new MainActivityCallback(this));
            }

            @Override
            public void onCheckError() {
                // Same path as onNoUpdate: a failed update check still leads to the guide or the
                // ad.
                if (noviceShown)
                    return;
                noviceShown = true;
                if (SPUtils.getBoolean("novice_guide1.4.0", true)) {
                    View view = noviceStub.inflate();
                    view.findViewById(R.id.tv_novice_guide_confirm).setOnClickListener(NoviceGuideClickListener.create(MainActivity.this, view));
                }
                else {
                    loadScreenAd();
                }
            }
        });
        UpdateManager.autoCheck(this);
    }

    /**
     * Requests a screen ad, sending the id and timestamp saved from the last ad shown, or -1 for
     * both when none was saved. An ad that has both an image URL and a link is saved and shown in
     * a dialog once its image has loaded. When the request completes or fails with an API error,
     * showPendingMessage releases any held push message.
     */
    void loadScreenAd() {
        long id = SPUtils.getLong("screen_ad_id", -1);
        long timestamp = SPUtils.getLong("screen_ad_timestamp", -1);
        Observable observable = ServiceProxyFactory.createService(ApiService.class)
                                                   .loadHomeScreenAd(new ScreenAdBean.ScreenAdReq(id, timestamp))
                                                   .lift(RxCache.cacheOn(this));
        LoadingSubscriber s = new LoadingSubscriber() {
            @Override
            public void onSuccess(Object o) {
                // A null response or one missing either URL shows nothing and leaves the saved id
                // and timestamp as they were.
                final ScreenAdBean.ScreenAdResp resp = (ScreenAdBean.ScreenAdResp) o;
                if (resp == null)
                    return;
                if (TextUtils.isEmpty(resp.imageUrl) || TextUtils.isEmpty(resp.linktoUrl))
                    return;

                // save screen ad info
                SPUtils.put("screen_ad_id", resp.screenAdvertisingId);
                // The server's loginTime is saved as the timestamp sent with the next ad request.
                SPUtils.put("screen_ad_timestamp", resp.loginTime);

                // show ad dialog
                final View adView = View.inflate(MainActivity.this, R.layout.ad_dialog, null);
                final ImageView adImage = (ImageView) adView.findViewById(R.id.iv_ad);
                // The dialog is built inside the image-load callback, so it appears only after the
                // image is ready.
                ImageLoadUtils.loadImageWithCallback(
                        MainActivity.this, adImage, resp.imageUrl, -1, -1, () -> {
                            AppCompatDialog dialog = new AppCompatDialog(MainActivity.this);
                            // Back and outside taps cannot close it; only the close icon or a tap
                            // on the image does, the image also opening the ad link.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setContentView(adView);
                            dialog.getWindow()
                                  .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

                            adView.findViewById(R.id.iv_close).setOnClickListener(DialogDismissListener.create(dialog));
                            // open the ad link and close the dialog
                            adImage.setOnClickListener(v -> {
                                WebActivity.launch(MainActivity.this, ApiConfig.getFullUrl(resp.linktoUrl));
                                dialog.dismiss();
                            });

                            dialog.show();
                        });
            }

            @Override
            public boolean onApiError(ApiException e) {
                // An API error still releases held push messages, so they do not wait for an ad
                // that will not come.
                showPendingMessage();
                return false;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Runs when the ad request ends, whether or not an ad was shown.
                showPendingMessage();
            }
        };

        observable.subscribe(s);
    }

    /**
     * ready is set before the held message is passed on; otherwise showMessageDialog would store
     * it as pending again and the null assignment below would drop it. Clearing pendingMessage
     * afterwards makes each held message show only once.
     */
    private void showPendingMessage() {
        ready = true;
        if (pendingMessage != null) {
            showMessageDialog(BaseApplication.cachedRef.get(), pendingMessage);
            pendingMessage = null;
        }
    }

    /**
     * Before ready, the message replaces any stored one. After ready it passes through
     * DialogShowFunc, so a message arriving while a message dialog is showing is dropped, not
     * queued; otherwise a full dialog with cancel and confirm buttons is built on the given
     * activity.
     */
    private void showMessageDialog(BaseActivity activity, UMessage message) {
        if (!ready) {
            pendingMessage = message;
        }
        else {
            Observable o = Observable.just(message)
                                     .filter(new DialogShowFunc(this))
                                     .lift(RxCache.cacheOnSlot(this, 2))
                                     .observeOn(AndroidSchedulers.mainThread());
            o.subscribe(new Subscriber() {
                @Override
                public void onNext(Object value) {
                    // Keeping the dialog in the field lets DialogShowFunc check it for the next
                    // message.
                    dialog = new PreciousDialog(activity);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.showDialogFull(true, message.title, message.text,
                                          activity.getString(R.string.fullstop_cancel),
                                          null, activity.getString(R.string.fullstop_confirm),
                                          UMessageClickListener.create(MainActivity.this, activity, message));
                }

                @Override
                public void onCompleted() {
                    RxCache.removeCache(this, 2);
                }

                @Override
                public void onError(Throwable e) {
                    RxCache.removeCache(this, 2);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // main_tab is one-based: values 1 to 4 select pages 0 to 3, and a missing extra gives -1,
        // which changes nothing.
        int tabIndex = intent.getIntExtra("main_tab", -1);
        Bundle bundle = intent.getExtras();

        switch (tabIndex) {
        case 1:
            viewPager.setCurrentItem(0, true);
            break;
        case 2:
            viewPager.setCurrentItem(1, true);
            break;
        case 3:
            viewPager.setCurrentItem(2, true);
            // The trade and mine pages may also pick a child tab. Example: main_tab 3 with
            // main_child_tab 32 selects page 2 and posts 10032, which the onCreate subscription
            // also maps to page 2.
            dispatchChildTab(bundle);
            break;
        case 4:
            viewPager.setCurrentItem(3, true);
            dispatchChildTab(bundle);
            break;
        default:
            // do nothing
        }
    }

    /**
     * Turns a two-digit child tab into an RxBus code by putting 100 in front: 31 to 34 belong to
     * the trade page, 41 and 42 to the mine page. A null bundle, a missing key (-1) or any other
     * value posts nothing. This activity does not itself observe 10041 or 10042.
     */
    private static void dispatchChildTab(Bundle bundle) {
        if (bundle == null)
            return;

        int childTab = bundle.getInt("main_child_tab", -1);
        switch (childTab) {
        case 31:
            RxBus.postEvent(null, 10031);
            break;
        case 32:
            RxBus.postEvent(null, 10032);
            break;
        case 33:
            RxBus.postEvent(null, 10033);
            break;
        case 34:
            RxBus.postEvent(null, 10034);
            break;
        case 41:
            RxBus.postEvent(null, 10041);
            break;
        case 42:
            RxBus.postEvent(null, 10042);
            break;
        }
    }

    /**
     * Back on any page but the first returns to the first page. On the first page, the first press
     * sets exitPending, shows a toast and schedules its reset after 2000 ms; a second press within
     * that window leaves handled false and exits the app. Back is always consumed; other keys get
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            boolean handled = false;
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0, true);
                handled = true;
            }
            else {
                if (!exitPending) {
                    exitPending = true;
                    CharSequence content = getString(R.string.back_by_reclick);
                    Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
                    handler.postDelayed(ExitFlagResetTask.create(this), 2000);
                    handled = true;
                }
            }

            if (!handled) {
                AppManager.getInstance();
                AppManager.exitApp();
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks drops a pending ExitFlagResetTask so it does not run against this
        // activity after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        UpdateManager.destroy();

        RxCache.clearCache(WareCache.INSTANCE);
        // clear cached global ref
        if (BaseApplication.cachedRef != null && BaseApplication.cachedRef.get() == this)
            BaseApplication.cachedRef = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1026 is the request code used by WebActivity.launchForResult; a RESULT_OK from it
        // removes the stored account and skips the superclass handling.
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            SkipFlagUtils.removeAccount();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
