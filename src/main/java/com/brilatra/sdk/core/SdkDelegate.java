/*
 * Entry points that the SDK routes the game's calls through. Init, login, pay, role data, logout
 * and exit each receive the calling activity and their parameters. Resume and permission-result
 * hooks are included as well.
 */
package com.brilatra.sdk.core;

import android.app.Activity;

import com.brilatra.sdk.open.SDKParams;

public interface SdkDelegate {
    void onInit(Activity activity, SDKParams params);

    void login(Activity activity, SDKParams params);

    void pay(Activity activity, SDKParams params);

    void submitRoleData(Activity activity, SDKParams params);

    void logout(Activity activity, SDKParams params);

    void exit(Activity activity, SDKParams params);

    void onResume(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
