package com.caltezo.preciousmetal.ui.base;

import android.app.Application;
import android.content.Context;

import com.caltezo.preciousmetal.util.AccountSession;
import com.orhanobut.hawk.Hawk;

import java.lang.ref.Reference;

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
    }
}
