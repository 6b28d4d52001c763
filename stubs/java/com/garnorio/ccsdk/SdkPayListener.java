package com.garnorio.ccsdk;

/** Part of the pay SDK facade stand-in (see CCPaySdk). */
public interface SdkPayListener {
    void onPayResult(int status, String orderId, String failMsg);
}
