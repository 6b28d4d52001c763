/*
 * Process-wide SDK flags held in static fields. It also gives read-through access to the last
 * persisted init reply, for settings such as the logo and account switching.
 */
package com.brilatra.sdk.manager;

import android.text.TextUtils;

import com.brilatra.sdk.net.response.LoginResponse;

/**
 * The SDK's global state.
 */
public class SdkCore {
    /**
     * Volatile, so once onInitFinished sets it on one thread, readers on other threads see it. The
     * other flags are plain fields.
     */
    private static volatile boolean initialized;
    /**
     * Stays landscape until setLandscape changes it.
     */
    private static boolean landscape = true;
    private static boolean debugMode;
    private static boolean loginInProgress;
    private static boolean roleDataSubmitted;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void onInitFinished() {
        initialized = true;
    }

    public static void setLandscape(boolean value) {
        landscape = value;
    }

    public static void setDebugMode(boolean value) {
        debugMode = value;
    }

    public static void setLoginInProgress(boolean value) {
        loginInProgress = value;
    }

    public static void setRoleDataSubmitted(boolean value) {
        roleDataSubmitted = value;
    }

    /** The init reply that was persisted last (empty before the first init). */
    public static LoginResponse getConfig() {
        // Loads the persisted reply on every call instead of caching it.
        return LoginResponse.load();
    }

    public static boolean isLocalLogo() {
        // True when the config's logo URL is null or empty.
        return TextUtils.isEmpty(getConfig().getLogoUrl());
    }

    public static boolean isSwitchAccountEnabled() {
        return getConfig().isSwitchAccount();
    }
}
