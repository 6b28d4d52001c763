package com.brilatra.sdk.net;

/**
 * The identity every request carries: the app id and key, and the device ids (mcId, scId).
 */
public class AppConfig {
    private static String appId;
    private static String appKey;
    private static String scId;
    private static String mcId;

    /**
     * These fields are static and unset until assigned. A null value is left out of every request
     * body.
     */
    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getScId() {
        return scId;
    }

    public static void setScId(String id) {
        scId = id;
    }

    public static String getMcId() {
        return mcId;
    }

    public static void setMcId(String id) {
        mcId = id;
    }
}
