package com.garnorio.ccsdk;

/** Part of the pay SDK facade stand-in (see CCPaySdk). */
public interface SdkLoginListener {
    void onLoginSuccess(SdkUser sdkUser);
    void onLoginFail(String failMsg);
    void onLoginCancel();
}
