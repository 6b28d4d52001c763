package com.garnorio.ccsdk;

/** Part of the pay SDK facade stand-in (see CCPaySdk). */
public interface SdkExitAppListener {
    void onExitApp();
}
