package com.garnorio.ccsdk;

/** Part of the pay SDK facade stand-in (see CCPaySdk): the signed-in account. */
public class SdkUser {
    public String uid;
    public String token;
}
