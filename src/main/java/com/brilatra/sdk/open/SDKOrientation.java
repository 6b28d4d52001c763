/*
 * Screen orientation choices for GameParamInfo.
 */
package com.brilatra.sdk.open;

public enum SDKOrientation {
    LANDSCAPE, PORTRAIT
}
