package com.brilatra.sdk.util;

import android.os.Build;

import com.brilatra.sdk.net.params.InitParams;

/**
 * Fills the first-launch part of the init request.
 */
public class SdkInit {
    /**
     * Marks every request it fills as a first launch, with no condition.
     */
    public static void start(InitParams params) {
        params.setFirstLaunch(true);
        params.setModel(Build.MODEL);
        params.setOsVersion(Build.VERSION.RELEASE);
    }
}
