/*
 * Reads device identifiers through Android system services. The telephony device id and SIM serial
 * come from a shared TelephonyManager lookup, and the Wi-Fi MAC address comes from the current
 * connection info.
 */
package com.brivovel.education.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class IdentifyUtil {
//TelephonyManager提供设备上的电话服务的信息服务；
//通过getSystemService方法获得，方法参数为将返回的服务的编号；
    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获得设备的唯一标识,在GSM中为IMEI码
     */
    public static String getDeviceId(Context context) {
        return getTelephonyManager(context).getDeviceId();
    }

    /**
     * 获取SIM卡序列号
     */
    public static String getSimSerialNumber(Context context) {
        return getTelephonyManager(context).getSimSerialNumber();
    }

    public static String getMacAddress(Context context) {
        // Fetches the Wi-Fi service on each call and returns whatever address the current
        // connection info reports.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

}
