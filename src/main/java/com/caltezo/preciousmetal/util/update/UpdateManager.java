/*
 * Runs the app's version check through the dou361 update library, keeping all state in static
 * fields. init must run first. It skips the google channel, registers activity tracking and the
 * dialog lifecycle callbacks, builds the check URL from the app id and the installed version code,
 * and sets up the parser, result listener and force-exit handler on the UpdateHelper singleton.
 * Only then does it set initialized. Until that happens, autoCheck and manualCheck return without
 * doing anything. Each result reaches at most one registered UpdateCallback, which is cleared once
 * it fires.
 */
package com.caltezo.preciousmetal.util.update;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.dou361.update.ParseData;
import com.dou361.update.UpdateAgent;
import com.dou361.update.UpdateHelper;
import com.dou361.update.bean.Update;
import com.dou361.update.listener.ForceListener;
import com.dou361.update.listener.UpdateListener;
import com.dou361.update.type.UpdateType;
import com.dou361.update.util.InstallUtil;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.util.update.activitytracker.ActivityTracker;
import com.caltezo.preciousmetal.util.update.bean.CheckReq;
import com.caltezo.preciousmetal.util.update.bean.CheckResp;
import com.umeng.analytics.AnalyticsConfig;

import java.util.Map;
import java.util.Set;

public class UpdateManager {
    private static boolean debugServer;
    private static boolean initialized;
    /**
     * Set only when a hasUpdate or noUpdate result arrives, never on a check error, so autoCheck
     * keeps trying after a failed check.
     */
    private static boolean updateChecked;
    private static UpdateCallback callback;
    private static int dialogLayoutId;
    private static boolean hasUpdate;

    public static void autoCheck(final Activity activity) {
        if (!initialized || updateChecked) return;

        // Each check installs a new UpdateResultListener. Every instance works on the same static
        // fields, so each one reports in the same way.
        UpdateHelper.getInstance().setUpdateType(UpdateType.autoupdate).setUpdateListener(new UpdateResultListener()).check(activity);
    }

    public static void manualCheck(final Activity activity) {
        if (!initialized) return;

        // Unlike autoCheck, this ignores updateChecked, so the user can check again after a result
        // has arrived.
        UpdateHelper.getInstance().setUpdateType(UpdateType.checkupdate).setUpdateListener(new UpdateResultListener()).check(activity);
    }

    public static void setCallback(UpdateCallback callback) {
        UpdateManager.callback = callback;
    }

    public static void init(Application application) {
        String channel = AnalyticsConfig.getChannel(application);
        // Returning here leaves initialized false, so both check methods do nothing for this
        // channel.
        if ("google".equals(channel)) {
            return; //谷歌渠道不需要升级
        }

        dialogLayoutId = R.layout.dlg_update;

        ActivityTracker.register(application);
        // The single ForceUpdateState object is shared by these callbacks for every activity in
        // the app.
        application.registerActivityLifecycleCallbacks(new UpdateDialogLifecycleCallbacks(new ForceUpdateState()));

        CheckReq req = new CheckReq();
        req.appid = 5;
        try {
            req.versionCode = InstallUtil.getApkVersion(application.getApplicationContext());
        } catch (PackageManager.NameNotFoundException e) {
            // versionCode stays unset
        }
        final String checkUrlPrefix = debugServer ? "http://localtest.intra.example/api/checkVersionNew.do" : "https://www.update-server.example/api/checkVersionNew.do";
        // The query string, including the version code read above, is fixed at init time and
        // reused by every later check.
        String checkUrl = checkUrlPrefix + "?" + req.convertToParams();
        UpdateHelper.init(application);
        UpdateHelper
                .getInstance()
                .setCheckUrl(checkUrl)
                .setCheckJsonParser(new ParseData() {
                    @Override
                    public Object parse(String data) {
                        CheckResp resp = JSON.parseObject(data, CheckResp.class);
                        Update u = null;
                        if (resp != null) {
                            u = new Update();
                            u.setVersionCode(resp.app.versionCode);
                            u.setVersionName(resp.app.versionName);
                            u.setApkSize(resp.app.apkSize);
                            // HTML is stripped from desc, and a null desc becomes an empty string.
                            u.setUpdateContent(CheckResp.noHtml(resp.app.desc));
                            u.setUpdateUrl(resp.app.url);
                            // Only a positive forced value makes the update forced: for example 1
                            // forces it, while 0 or -1 do not.
                            u.setForce(resp.app.forced > 0);
                        }

                        return u;
                    }
                })
                .setUpdateListener(new UpdateResultListener())
                .setForceListener(new ForceListener() {
                    @Override
                    public void onUserCancel(boolean exit) {
                        // When exit is true, every activity in the tracker's map is finished and
                        // then the process ends. When it is false, the app keeps running.
                        if (exit) {
                            ActivityTracker tracker = ActivityTracker.getInstance();
                            Set<Map.Entry<String, Activity>> entries = tracker.activities.entrySet();
                            for (Map.Entry<String, Activity> e : entries) {
                                e.getValue().finish();
                            }

                            System.exit(0);
                        }
                    }
                })
                .setDialogLayout(dialogLayoutId);

        // Set last so that no check can start against a partly configured UpdateHelper.
        initialized = true;
    }

    public static void destroy() {
        UpdateAgent.getInstance().onAcDestory();
    }

    /**
     * All instances report to the same static callback and flags.
     */
    public static final class UpdateResultListener extends UpdateListener {
        @Override
        public void hasUpdate(Update update) {
            updateChecked = true;
            hasUpdate = true;
            // Saves the server's version code in preferences under version_code.
            SPUtils.put("version_code", update.getVersionCode());
            if (callback != null) {
                callback.onHasUpdate();
                // Clearing the callback makes it one-shot, so setCallback must be called again
                // before the next check to receive its result.
                setCallback(null);
            }
        }

        @Override
        public void noUpdate() {
            updateChecked = true;
            hasUpdate = false;
            SPUtils.put("version_code", 8);
            if (callback != null) {
                callback.onNoUpdate();
                setCallback(null);
            }
        }

        @Override
        public void onCheckError(int i, String s) {
            if (callback != null) {
                callback.onCheckError();
                setCallback(null);
            }
        }
    }

    public interface UpdateCallback {
        void onNoUpdate();

        void onHasUpdate();

        void onCheckError();
    }
}
