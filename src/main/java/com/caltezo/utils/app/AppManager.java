package com.caltezo.utils.app;

import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;

/**
 * Leaves the app: the current screen finishes with every screen of its task.
 */
public final class AppManager {
    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    public static void exitApp() {
        BaseActivity activity = BaseApplication.cachedRef == null ? null : BaseApplication.cachedRef.get();
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
