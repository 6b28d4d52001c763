/*
 * Writes info-level messages to Android's log under one fixed tag.
 */
package com.garnorio.ccpay.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "ccpay";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }
}
