/*
 * Reports connectivity as small integer codes using the deprecated ConnectivityManager and
 * NetworkInfo APIs. One method says whether any network is connected; the other classifies the
 * active network as Wi-Fi or a mobile generation.
 */
package com.caltezo.preciousmetal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.caltezo.preciousmetal.ui.base.BaseApplication;

/**
 * 网络工具类
 */
public final class NetworkUtils {

    /**
     * 获取当前网络状态
     * @return 0：没有连接；1：处于连接状态
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkState() {
        // Uses the application context, so it can be called without an Activity.
        ConnectivityManager connect = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect != null) {
            NetworkInfo[] info = connect.getAllNetworkInfo();
            // Returns 1 on the first network in the CONNECTED state; if there is no such network
            // or no manager, the result is 0.
            for (NetworkInfo anInfo : info) {
                if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 1 Wi-Fi, 2 4G, 3 3G, 4 2G, 5 another connection; 0 when not connected.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connect == null ? null : connect.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is checked by type before any subtype is read.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Mobile subtypes map to generations: LTE gives 2; UMTS, HSDPA, HSPA, HSPA+ and EVDO 0/A
        // give 3; GPRS, EDGE and CDMA give 4. Any subtype not listed, such as HSUPA or 1xRTT,
        // gives 5.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 3;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 4;
            default:
                return 5;
        }
    }
}
