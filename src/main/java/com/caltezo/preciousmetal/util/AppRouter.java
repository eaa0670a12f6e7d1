/*
 * Maps short route strings to in-app navigation through ARouter and RxBus. Top-level tab routes
 * post a numeric event code, then reopen MainActivity 300 ms later via MainNavigateAction. Most
 * user routes post code 10012, open MainActivity at tab 4 or one of its child tabs, and then open
 * the target activity above it. A string that matches no case does nothing.
 */
package com.caltezo.preciousmetal.util;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caltezo.preciousmetal.optional.RxBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public final class AppRouter {

    /**
     * Created lazily on the first getInstance call. All navigation methods are static and do not
     * read it.
     */
    private static AppRouter instance;

    public static AppRouter getInstance() {
        if (instance == null) {
            instance = new AppRouter();
        }

        return instance;
    }

    /**
     * The route is matched exactly, and a null route would throw NullPointerException from the
     * string switch.
     */
    public static void navigate(String mugePath) {
        switch (mugePath) {  // 注意非法和未定义参数不会有日志
            case "index":
                navigateAfterDelay(10010);
                break;
            case "trade":
                navigateAfterDelay(10030);
                break;
            case "trade/buy":
                navigateAfterDelay(10031);
                break;
            case "trade/sale":
                navigateAfterDelay(10032);
                break;
            case "trade/position":
                navigateAfterDelay(10033);
                break;
            case "trade/transfer":
                navigateAfterDelay(10034);
                break;
            case "user":
                navigateAfterDelay(10040);
                break;
            case "user/account":
                // The event goes out before MainActivity is opened. Then tab 4 is selected and the
                // target screen is pushed above it. The next three routes repeat the same three
                // steps.
                RxBus.postEvent(null, 10012);
                navigateToMainTab(4, null);
                navigateToPath("/bafang/MyAccountActivity");
                break;
            case "user/notify":
                RxBus.postEvent(null, 10012);
                navigateToMainTab(4, null);
                navigateToPath("/bafang/NotifyActivity");
                break;
            case "user/set":
                RxBus.postEvent(null, 10012);
                navigateToMainTab(4, null);
                navigateToPath("/bafang/SettingActivity");
                break;
            case "user/about":
                RxBus.postEvent(null, 10012);
                navigateToMainTab(4, null);
                navigateToPath("/bafang/AboutActivity");
                break;
            case "user/help":
                RxBus.postEvent(null, 10012);
                // Help and share are child tabs of tab 4 rather than separate activities, so only
                // MainActivity is opened, with child tab 41 or 42.
                navigateToMainChildTab(41);
                break;
            case "user/share":
                RxBus.postEvent(null, 10012);
                navigateToMainChildTab(42);
                break;
            case "login":
                RxBus.postEvent(null, 10012);
                // Login skips MainActivity and opens AccountActivity directly, with fragmentEntity
                // set to 3.
                ARouter.getInstance().build("/bafang/AccountActivity")
                        .withInt("fragmentEntity", 3)
                        .navigation();
                break;
            case "user/openAccount":
                RxBus.postEvent(null, 10012);
                // MainActivity is opened without a tab extra. AccountOpenActivity is then
                // requested on top, and that request passes through AccountOpenInterceptor.
                ARouter.getInstance().build("/bafang/MainActivity").navigation();
                navigateToPath("/bafang/AccountOpenActivity");
                break;

        }
    }

    public static void navigateToPath(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * 跳转到父级tab,进而跳转到底部tab的子二级页
     */
    private static void navigateToMainChildTab(int second) {
        Bundle bundle = new Bundle();
        bundle.putInt("main_tab", 4);
        bundle.putInt("main_child_tab", second);
        // -1 is passed as the explicit tab, but the bundle also carries main_tab 4 and is applied
        // after withInt, so 4 is what takes effect.
        navigateToMainTab(-1, bundle);
    }

    /**
     * 跳转到主页面的指定tab
     */
    public static void navigateToMainTab(int firstTab, Bundle bundle) {
        // The calls in navigate pass a null bundle, so only main_tab is set. A non-null bundle is
        // applied after withInt, so its keys take precedence.
        ARouter.getInstance()
                .build("/bafang/MainActivity")
                .withInt("main_tab", firstTab)
                .with(bundle)
                .navigation();
    }

    public static void navigateAfterDelay(int tabChild) {
        // The event code is posted immediately. MainActivity opens only when the 300 ms timer
        // fires, and MainNavigateAction ignores the tick value.
        RxBus.postEvent(null, tabChild);
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribe(MainNavigateAction.getInstance());
    }
}
