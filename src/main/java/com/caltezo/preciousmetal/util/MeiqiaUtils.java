/*
 * Opens the Meiqia customer-service chat from an Activity once the camera and external-storage
 * write permissions are held. The intent carries device details and, for a logged-in user, the
 * phone number and user id as the visitor's identity. The last user id is kept under
 * CURRENT_CLIENT, so that switching to a different account resets the survey form flag.
 */
package com.caltezo.preciousmetal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.caltezo.preciousmetal.util.AccountSession.SessionHolder;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;

import java.util.HashMap;

/**
 * 美洽客服Utils
 */
public final class MeiqiaUtils {

    private static MeiqiaUtils instance;

    /**
     * 单例模式
     */
    public static MeiqiaUtils getInstance() {
        if (instance == null) {
            instance = new MeiqiaUtils();
        }
        return instance;
    }

    public Context context;

    /**
     * 启动美洽客服窗口
     */
    public final void startCustomerService(final Activity activity) {

        //申请相机权限
        PermissionUtils.getInstance().requestPermissions(activity, PermissionUtils.PERMISSION_CAMERA, new PermissionUtils.PermissionCallback() {
            // Runs only when PermissionUtils finds the camera permission already granted; if it
            // has to ask first, this callback does not run and the user must start the chat again.
            public void onGranted() {
                //还需要外部存储写权限
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Asks for write storage with request code 4, which lies outside the 1, 2, 3
                    // and 5 used by PermissionUtils, and does not open the chat.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            4);

                } else {

                    HashMap<String, String> hashMap = new HashMap<>();
                    MQIntentBuilder meiqiaIntentBuilder = new MQIntentBuilder(activity);
                    if (SessionHolder.get().account.isLogin()) {
                        String phone = SessionHolder.get().account.getPhone();
                        // The phone number is stored under two keys, one English and one Chinese.
                        hashMap.put("tel", phone);
                        hashMap.put("手机号", phone);
                        String uid = SessionHolder.get().account.getUser_id();
                        meiqiaIntentBuilder.intent.putExtra("customizedId", uid);
                        // 当前用户与上次记录的美洽访客不一致时重置美洽客户端
                        String currentClientId = MQUtils.getString(meiqiaIntentBuilder.context, "CURRENT_CLIENT", null);
                        // A missing stored id, as on first use, also counts as different, so the
                        // form flag is reset in that case too.
                        if (!TextUtils.equals(currentClientId, uid)) {
                            MQManager.getInstance(meiqiaIntentBuilder.context);
                            MQManager.getInstance(meiqiaIntentBuilder.context).getEnterpriseConfig().survey.setHas_submitted_form(false);
                        }
                        MQUtils.putString(meiqiaIntentBuilder.context, "CURRENT_CLIENT", uid);
                    }
                    // Device model, SDK level and a fixed app version string are sent for every
                    // visitor, logged in or not.
                    hashMap.put("手机型号", Build.MODEL);
                    hashMap.put("安卓系统版本", "" + Build.VERSION.SDK_INT);
                    hashMap.put("应用版本", "1.4.0");
                    meiqiaIntentBuilder.intent.putExtra("clientInfo", hashMap);
                    // Applies the builder's agent, group and schedule rule to the SDK before the
                    // chat starts.
                    MQManager.getInstance(meiqiaIntentBuilder.context).setScheduledAgentOrGroupWithId(meiqiaIntentBuilder.agentId, meiqiaIntentBuilder.groupId, meiqiaIntentBuilder.scheduleRule);
                    if (!(meiqiaIntentBuilder.context instanceof Activity)) {
                        // 如果context不是activity的实例，需要添加该flag
                        meiqiaIntentBuilder.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(meiqiaIntentBuilder.intent);
                }
            }
        });
    }

}
