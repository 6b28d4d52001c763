/*
 * Builds a device string of the form "imei=<id>;oaid=<id>" from the Android id and an id that is
 * generated on the first call and stored in shared preferences.
 */
package com.brilatra.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device ids as "imei=...;oaid=...": the Android id, and an id made once and kept.
 */
public class DeviceInfo {

    public static String getDeviceInfo(Context context) {
        String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = context.getSharedPreferences("mlw_device", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        // The generated UUID is written once and reused on every later call; apply saves it in the
        // background.
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        // When the Android id is empty, the stored id fills both slots, so the result is never
        // missing an imei value.
        return "imei=" + (TextUtils.isEmpty(imei) ? oaid : imei) + ";oaid=" + oaid;
    }
}
