/*
 * Reports the active network's type and whether the device has Wi-Fi hardware.
 */
package com.garnorio.ccpay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 当前网络的类型 (ConnectivityManager.TYPE_*)，没有网络时返回 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so both cases give -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * 设备是否有 wifi
     */
    public static boolean hasWifi(Context context) {
        // Checks the hardware feature only, not whether Wi-Fi is on or connected.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }
}
