package com.brilatra.sdk.util;

import android.os.SystemClock;

/**
 * Swallows repeated taps: true when called again within the window.
 */
public class ClickGuard {
    public static final long WINDOW_MS = 800;
    /**
     * Starts one window back, so the first call is never fast.
     */
    private static long lastClick = -WINDOW_MS;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < WINDOW_MS;
        // Updated on every call, so taps every 500 ms stay blocked until a gap of 800 ms.
        lastClick = now;
        return fast;
    }
}
