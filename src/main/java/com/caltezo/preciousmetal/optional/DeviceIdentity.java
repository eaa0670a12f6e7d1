/*
 * Supplies a device identifier made of an IMEI, a MAC address and a per-install UUID, joined by
 * semicolons. ensureDeviceIds fills the IMEI and MAC first from memory, then from the
 * ok_device_config preferences, and only then from the hardware, asking for phone and Wi-Fi state
 * permissions if they are missing. getUuid keeps a random UUID in the same preferences file.
 * getDeviceIdString and getDeviceParams read the current fields, so they contain the IMEI and MAC
 * only after ensureDeviceIds has stored them.
 */
package com.caltezo.preciousmetal.optional;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseApplication;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * 设备标识：IMEI、MAC 以及每个安装固定的 UUID
 */
public final class DeviceIdentity {
    /**
     * Both permissions must be granted before any hardware id is read, and they are requested
     * together.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE};

    public String imei;
    public String mac;
    private String uuid;

    private static DeviceIdentity instance;

    public static DeviceIdentity getInstance() {
        if (instance == null) {
            instance = new DeviceIdentity();
        }
        return instance;
    }

    private DeviceIdentity() {
    }

    /**
     * Returns true once both ids are non-empty. It returns false right after starting a permission
     * request, so the caller must call again after the grant.
     */
    @SuppressWarnings("deprecation")
    public final boolean ensureDeviceIds(final Activity activity) {
        if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(mac)) {
            return true;
        }
        SharedPreferences preferences = activity.getSharedPreferences("ok_device_config", Context.MODE_PRIVATE);
        imei = preferences.getString("IMEI", "");
        mac = preferences.getString("MAC", "");
        if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(mac)) {
            return true;
        }
        // Nothing is read or stored on this path, and the fields keep the empty strings that came
        // from preferences.
        if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(activity, permissions)) {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(activity, activity.getString(R.string.device_id_permission_des), 5, permissions);
            return false;
        }
        imei = readImei(activity);
        mac = readMac();
        // Persisting both values lets later calls return at the preferences step without touching
        // permissions or hardware.
        preferences.edit().putString("IMEI", imei).apply();
        preferences.edit().putString("MAC", mac).apply();
        return true;
    }

    @SuppressLint("MissingPermission")
    private static String readImei(Context context) {
        // A failure or an empty getDeviceId result keeps the fixed default, so this never returns
        // null or throws.
        String imeiVal = "000000000000000";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String dev = tm.getDeviceId();
            if (!TextUtils.isEmpty(dev)) {
                imeiVal = dev;
            }
        } catch (Exception ignored) {
        }
        return imeiVal;
    }

    /**
     * Takes the first network interface with a non-empty hardware address; if there is none, or an
     * exception occurs, it returns the fixed default.
     */
    private static String readMac() {
        String macVal = "02:00:00:00:00:00";
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            while (nets.hasMoreElements()) {
                NetworkInterface netInf = nets.nextElement();
                byte[] macSource = netInf.getHardwareAddress();
                if (macSource == null || macSource.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();

                for (byte b : macSource) {
                    // %02X prints each byte as two uppercase hex digits, negative bytes included,
                    // so bytes 0x0A and 0xFF build 0A:FF:, which becomes 0A:FF once the trailing
                    // colon is cut.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                String mac = sb.toString();
                if (!TextUtils.isEmpty(mac)) {
                    macVal = mac;
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        return macVal;
    }

    /**
     * 每个安装中的App拥有一个固定的UUID
     */
    public final String getUuid(Context context) {
        if (!TextUtils.isEmpty(this.uuid)) {
            return this.uuid;
        }

        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("ok_device_config", Context.MODE_PRIVATE);
        this.uuid = preferences.getString("UUID", "");
        if (!TextUtils.isEmpty(uuid)) {
            return this.uuid;
        } else {
            // A UUID is only generated when none is stored, so the value stays fixed while the
            // preferences survive.
            uuid = java.util.UUID.randomUUID().toString();
            preferences.edit()
                    .putString("UUID", this.uuid)
                    .apply();
            return this.uuid;
        }
    }

    /**
     * If ensureDeviceIds has not run, imei and mac are null and concatenation writes them as the
     * text null.
     */
    public final String getDeviceIdString() {
        return imei + ";" + mac + ";" + getUuid(BaseApplication.getContext());
    }

    public final HashMap<String, String> getDeviceParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("devid", getDeviceIdString());
        return map;
    }
}
