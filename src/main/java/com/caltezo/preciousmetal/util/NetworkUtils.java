package com.caltezo.preciousmetal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
        // Returns 1 when any network reports CONNECTED, otherwise 0. It also returns 0 when the
        // connectivity service is unavailable.
        ConnectivityManager connect = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect != null) {
            NetworkInfo[] info = connect.getAllNetworkInfo();
            for (NetworkInfo anInfo : info) {
                if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
