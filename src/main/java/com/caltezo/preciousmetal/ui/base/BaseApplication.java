package com.caltezo.preciousmetal.ui.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.caltezo.chart.ChartManager;
import com.caltezo.preciousmetal.net.proxy.WebSocketClient;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.util.MeiqiaListenerAdapter;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.caltezo.preciousmetal.util.MessageHandler;
import com.caltezo.preciousmetal.util.NotificationClickHandler;
import com.caltezo.preciousmetal.util.PushManager;
import com.caltezo.preciousmetal.util.RegisterCallback;

import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.update.UpdateManager;
import com.caltezo.preciousmetal.widget.web.BridgeWebView;
import com.meiqia.core.MQConfig;
import com.orhanobut.hawk.Hawk;
import com.umeng.message.PushAgent;

import java.lang.ref.Reference;
import java.util.HashSet;
import java.util.Set;

/**
 * The application: app-wide setup at start, and the static context and current screen.
 */
public class BaseApplication extends Application {
    private static Context context;

    /**
     * The last started screen; loading dialogs and API error dialogs show on it.
     */
    public static Reference<BaseActivity> cachedRef;

    /**
     * Set once MainActivity has been created; push clicks wait for it otherwise.
     */
    public static boolean isInitialized;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Hawk.init(this).build();
        AccountSession.SessionHolder.get().load();
        ChartManager.getInstance().setContext(this);
        // The feedback service's app key and secret are not part of this project.
        FeedbackAPI.init(this, "", "");
        UpdateManager.init(this);
        initRouter();
        BridgeWebView.register();
        // Push: foreground messages and notification taps go to the app's handlers; the device token
        // uploads the push settings and binds the alias.
        PushManager push = PushManager.getInstance();
        push.pushAgent = PushAgent.getInstance(this);
        push.pushAgent.setMessageHandler(new MessageHandler(push));
        push.pushAgent.setNotificationClickHandler(new NotificationClickHandler(push));
        push.pushAgent.register(new RegisterCallback(push));
        // The customer-service app key is not part of this project.
        MQConfig.init(this, "", new MeiqiaListenerAdapter(MeiqiaUtils.getInstance()));
        // The socket binds its reconnect handler to this (the main) thread's looper.
        WebSocketClient.SocketHolder.getInstance().start();
        // A network change is bus code 2049, on which a disconnected socket reconnects.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RxBus.post(2049);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Tears the socket down, so a later start begins from scratch.
     */
    @Override
    public void onTerminate() {
        LogoutRunnable.getInstance().run();
        super.onTerminate();
    }

    /**
     * ARouter finds its route tables by scanning the dex files, which a test host has none of. Its
     * route-map cache names the tables of this build instead (the app's routes and interceptor,
     * ARouter's own services), so it loads them from there.
     */
    private void initRouter() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Set<String> tables = new HashSet<>();
            for (String table : new String[]{"Root$$app", "Interceptors$$app", "Providers$$app", "Root$$arouterapi", "Providers$$arouterapi"}) {
                tables.add(Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME + Consts.SEPARATOR + table);
            }
            getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables)
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ARouter.init(this);
    }
}
