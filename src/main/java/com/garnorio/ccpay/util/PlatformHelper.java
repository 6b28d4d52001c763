/*
 * Reads the device's ANDROID_ID through the context that SDK.init stored, so it needs that init
 * first.
 */
package com.garnorio.ccpay.util;

import android.content.Context;
import android.provider.Settings;

import com.garnorio.ccpay.sdk.SDK;

public class PlatformHelper {

    /**
     * 设备的 ANDROID_ID；SDK 未初始化时为 null
     */
    public static String getPlatformId() {
        Context context = SDK.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
