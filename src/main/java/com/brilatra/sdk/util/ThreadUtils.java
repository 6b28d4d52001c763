/*
 * Posts runnables to the main thread through one shared Handler, either at once or after a delay
 * given in milliseconds.
 */
package com.brilatra.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /**
     * Bound to the main looper when the class loads, so posting works from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public ThreadUtils() {
    }

    public static synchronized void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static synchronized void runOnUiThreadDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }
}
