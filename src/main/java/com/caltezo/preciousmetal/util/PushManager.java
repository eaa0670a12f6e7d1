package com.caltezo.preciousmetal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.List;

public final class PushManager {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    public static PushManager instance;
    public String deviceToken;
    public int unreadCount;
    public PushAgent pushAgent;
    String userId;

    public interface Callback {
        void onComplete();
    }

    public static PushManager getInstance() {
        if (null == instance) {
            instance = new PushManager();
        }
        return instance;
    }

    public final void setUnreadCount(int unreadCount) {
        // -1 means decrement, clamped at zero: 3 becomes 2 and 0 stays 0. Any other value replaces
        // the count.
        if (unreadCount == -1) {
            this.unreadCount--;
            this.unreadCount = this.unreadCount >= 0 ? this.unreadCount : 0;
        } else
            this.unreadCount = unreadCount;
    }

    public static void handleNotification(Context context, UMessage message) {
        // Opening a notification counts as reading one message.
        PushManager.getInstance().setUnreadCount(-1);
        String custom = message.custom;
        if (!TextUtils.isEmpty(custom)) {
            // Text not starting with "http" or "/" is treated as an in-app route; everything else
            // opens a web page.
            if (!(custom.startsWith("http") || custom.startsWith("/"))) {
                AppRouter.getInstance().navigate(custom);
            } else {
                if (message.extra != null) {
                    String shareIdText = message.extra.get("share_id");
                    // share_id has to parse as a positive int. share_type is then parsed without a
                    // check, so non-numeric text throws NumberFormatException.
                    if (!TextUtils.isEmpty(shareIdText) && Integer.parseInt(shareIdText) > 0) {
                        int shareId = Integer.parseInt(shareIdText);
                        int shareType = Integer.parseInt(message.extra.get("share_type"));
                        WebActivity.launchInNewTask(context, ApiConfig.getFullUrl(custom), new PreShareBean.ShareReq(shareId, shareType));
                    } else {
                        WebActivity.launchDefault(context, ApiConfig.getFullUrl(custom));
                    }
                } else {
                    WebActivity.launchDefault(context, ApiConfig.getFullUrl(custom));
                }
            }
        }
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Foreground means the top activity of the most recent task belongs to this package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (!tasksInfo.isEmpty()) {
            if (tasksInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    public final void bindAlias(String currentId) {
        String deviceToken = PushAgent.getInstance(BaseApplication.getContext()).getRegistrationId();
        // With no registration id, no alias is bound.
        if (TextUtils.isEmpty(deviceToken))
            return;
        // An empty id is stored as the literal "null", so userId is never empty when
        // PushTokenRunnable runs.
        this.userId = TextUtils.isEmpty(currentId)? "null" : currentId;
        new Thread(PushTokenRunnable.create(this, userId)).start();
    }


    public final void runAsync(Callback callback) {
        // Runs on a new thread; callback may be null.
        new Thread(AliasRemoveTask.create(this, callback)).start();
    }
}
