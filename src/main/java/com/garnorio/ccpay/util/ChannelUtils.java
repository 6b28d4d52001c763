/*
 * Reads the channel once, on the first getInstance call, and caches it in a lazily created
 * singleton; later calls ignore the context they pass.
 */
package com.garnorio.ccpay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：应用清单里 meta-data CCPAY_CHANNEL 的值
 */
public class ChannelUtils {

    private static ChannelUtils instance;
    private String channel;

    private ChannelUtils(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data or a lookup failure leaves channel null, and it is never read
            // again.
            if (info.metaData != null) {
                channel = info.metaData.getString("CCPAY_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static synchronized ChannelUtils getInstance(Context context) {
        if (instance == null) {
            // Only the application context reaches the constructor, which uses it just during
            // construction.
            instance = new ChannelUtils(context.getApplicationContext());
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }
}
