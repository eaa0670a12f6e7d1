package com.caltezo.preciousmetal.util;

import android.content.Context;

import com.caltezo.preciousmetal.optional.DeviceIdentity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息：请求里带的设备标识和本机 IP 地址
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The same id the API sends as devid (imei;mac;uuid).
     */
    public static String getDeviceId(Context context) {
        return DeviceIdentity.getInstance().getDeviceIdString();
    }

    /**
     * First IPv4 address of an interface that is up and not loopback; "0.0.0.0" when there is none.
     */
    public static String getIdAddress(Context context) {
        try {
            for (NetworkInterface netInf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!netInf.isUp() || netInf.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(netInf.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "0.0.0.0";
    }
}
