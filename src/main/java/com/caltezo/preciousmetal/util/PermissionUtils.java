/*
 * Runtime permission helper built on EasyPermissions. requestPermissions maps a type constant to a
 * fixed permission group and a rationale text. It then asks for the missing permissions, or runs
 * the callback at once if none are missing. For permissions still denied, showPermissionTip and
 * showPermissionDialog show a single dialog whose confirm button uses AppSettingsClickListener.
 * The rationale joins a Chinese label for each permission into the no_permission_des string.
 */
package com.caltezo.preciousmetal.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.caltezo.preciousmetal.R;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 高版本手机上动态权限申请工具类
 */
public final class PermissionUtils {
    private static PermissionUtils instance;

    /**
     * 单例模式
     */
    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /**
     * The permission groups are fields of the singleton; storage and media overlap in the two
     * external-storage permissions.
     */
    private String[] storagePermissions =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] mediaPermissions =
            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] cameraPermissions = new String[]{ Manifest.permission.CAMERA};
    private String[] phonePermissions = new String[]{ Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * 申请读写权限
     */
    public static final int PERMISSION_STORAGE = 1;
    /**
     * 申请读写等权限（录音、拍照、读写）
     */
    public static final int PERMISSION_MEDIA = 2;
    /**
     * 申请拍照权限
     */
    public static final int PERMISSION_CAMERA = 3;
    /**
     * 申请获取SettingInfo权限（telephone-state、wifi-status）
     */
    public static final int PERMISSION_PHONE = 5;

    /**
     * 申请权限
     * @param permissionType 需要申请的权限类型，PERMISSION_STORAGE,PERMISSION_MEDIA,PERMISSION_CAMERA
     */
    public final void requestPermissions(Context context, int permissionType, final PermissionCallback callback) {
        // The type doubles as the EasyPermissions request code (1, 2, 3 or 5); the literals 3 and
        // 5 equal the constants. An unknown type does nothing and never runs the callback.
        switch (permissionType) {
            case PERMISSION_STORAGE:
                // The rationale is built even when nothing ends up being requested.
                requestPermissionsIfMissing(context, storagePermissions,
                        buildPermissionMessage(context, Arrays.asList(storagePermissions)), permissionType, callback);
                break;
            case PERMISSION_MEDIA:
                requestPermissionsIfMissing(context, mediaPermissions,
                        buildPermissionMessage(context, Arrays.asList(mediaPermissions)), permissionType, callback);
                break;
            case PERMISSION_CAMERA:
                requestPermissionsIfMissing(context, cameraPermissions,
                        buildPermissionMessage(context, Arrays.asList(cameraPermissions)), 3, callback);
                break;
            case PERMISSION_PHONE:
                requestPermissionsIfMissing(context, phonePermissions,
                        buildPermissionMessage(context, Arrays.asList(phonePermissions)), 5, callback);
                break;
            default:
                break;
        }
    }

    /**
     * 如果缺少permissions中给定的权限，将申请给定的权限
     * @param context 显示权限Dialog的context
     * @param permissions 需要申请的权限
     * @param message 显示给用户的权限说明
     * @param requestCode 权限申请requestCode
     */
    private static void requestPermissionsIfMissing(Context context, String[] permissions, String message,
                                                    int requestCode, PermissionCallback callback) {
        // Each permission is checked on its own, so only the missing ones are requested: for
        // storage, if only READ is missing, only READ is asked for.
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!EasyPermissions.hasPermissions(context, permission)) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.size() > 0) {
            // In this branch the callback is not called; the grant result goes to the host's
            // onRequestPermissionsResult handling instead.
            EasyPermissions.requestPermissions(context, message, requestCode,
                    missingPermissions.toArray(new String[missingPermissions.size()]));
        } else if (callback != null) {
            callback.onGranted();
        }
    }

    /**
     * 权限申请callback
     */
    public interface PermissionCallback {
        /**
         * 权限授予
         */
        void onGranted();
    }

    /**
     * 显示权限申请说明弹窗
     * @param permissions 需要申请的权限
     */
    public static void showPermissionTip(Context context, List<String> permissions) {
        showPermissionDialog(context, permissions, buildPermissionMessage(context, permissions));
    }

    /**
     * 显示权限申请说明弹窗
     * @param permissions 需要申请的权限
     * @param message 权限说明文字
     */
    public static void showPermissionDialog(final Context context, final List<String> permissions, String message) {
        // 遇到第一个未授予的权限时弹窗一次
        for (String permission : permissions) {
            // Granted permissions are skipped until the first missing one.
            if (EasyPermissions.hasPermissions(context, permission)) {
                continue;
            }
            // A non-Activity context shows nothing, but the loop still stops.
            final Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity != null) {
                new AlertDialog.Builder(activity).setMessage(message).
                        setPositiveButton(R.string.confirm, new AppSettingsClickListener(activity, context))
                        .setNegativeButton(R.string.cancel, null).create().show();
            }
            // Stops after the first missing permission, so each call shows at most one dialog, and
            // none when all are granted.
            break;
        }
    }

    /**
     * 构造权限说明文字
     */
    private static String buildPermissionMessage(Context context, List<String> permissions) {
        // Each label gets a trailing "、", which the last step trims; for the media group the
        // result is "相机、录音、读写".
        StringBuffer message = new StringBuffer();
        for (int i = 0; i < permissions.size(); i++) {
            switch (permissions.get(i)) {
                case Manifest.permission.RECORD_AUDIO:
                    message.append("录音、");
                    break;
                case Manifest.permission.CAMERA:
                    message.append("相机、");
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    // Both storage permissions share one label, so it is added only once.
                    if (!message.toString().contains("读写")) {
                        message.append("读写、");
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    message.append("通话状态、");
                    break;
                // Permissions without a label, such as ACCESS_WIFI_STATE, add nothing, so the
                // phone group reads "通话状态".
                default:
                    break;
            }
        }

        // At least one permission must yield a label; an empty buffer makes substring(0, -1)
        // throw.
        return context.getString(R.string.no_permission_des,
                message.toString().substring(0, message.toString().length() - 1));
    }
}
