/*
 * Posts a short Toast built on the context held by GlobalContext, so that context must be set
 * before any call. The string-resource overload resolves its text on the calling thread, before
 * anything is posted.
 */
package com.brilatra.sdk.util;

import android.widget.Toast;

import com.brilatra.sdk.core.GlobalContext;

/**
 * Toasts from any thread; every name is a delegate to one helper that posts to the main thread.
 */
public class ToastUtil {

    /**
     * The message is final so the anonymous Runnable can capture it; the Toast is made and shown
     * only when the main thread runs that Runnable.
     */
    private static void toast(final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalContext.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(String message) {
        toast(message);
    }

    public static void showToast(String message) {
        toast(message);
    }

    public static void showToast(int stringResId) {
        toast(GlobalContext.getContext().getString(stringResId));
    }

    public static void showInfoToast(String message) {
        toast(message);
    }

    public static void showTip(String message) {
        toast(message);
    }

    public static void showError(String message) {
        toast(message);
    }

    public static void showWarning(String message) {
        toast(message);
    }
}
