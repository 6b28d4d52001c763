/*
 * Plain holder for the app id, app key and screen orientation the game supplies; each stays null
 * until it is set.
 */
package com.brilatra.sdk.open;

/**
 * Game-side init values, used when the manifest meta-data does not give them.
 */
public class GameParamInfo {
    private String appId;
    private String appKey;
    /**
     * Null when the game never sets it.
     */
    private SDKOrientation orientation;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public SDKOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(SDKOrientation orientation) {
        this.orientation = orientation;
    }
}
