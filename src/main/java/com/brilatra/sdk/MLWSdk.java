/*
 * Exposes the SDK's public entry points through one eagerly created instance reached via
 * defaultSdk(). Each method passes its arguments unchanged to SdkManager.getInstance(), so this
 * class keeps no state of its own and any call-order rules are those of SdkManager.
 */
package com.brilatra.sdk;

import android.app.Activity;

import com.brilatra.sdk.core.SdkManager;
import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.util.Logger2;
import com.brilatra.sdk.open.SDKParams;

public class MLWSdk {

    /**
     * Built during class initialization, so the constructor's log line is written once, when the
     * class is first used.
     */
    private static final MLWSdk instance = new MLWSdk();

    public static final MLWSdk defaultSdk() {
        return instance;
    }

    private MLWSdk() {
        Logger2.e("BuildConfig flavor:mlw debug:false");
    }

    /*
     * 注册SDK事件监听器
     */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        SdkManager.getInstance().addReceiver(receiver);
    }

    /*
     * 注销SDK事件监听器
     */
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        SdkManager.getInstance().removeReceiver(receiver);
    }

    /*
     * 初始化
     */
    public void initSdk(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().init(activity, sdkParams);
    }

    /*
     * 登录
     */
    public void login(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().login(activity, sdkParams);
    }

    /**
     * 支付
     */
    public void pay(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().pay(activity, sdkParams);
    }

    /**
     * 角色信息提交
     */
    public void submitRoleData(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().submitRoleData(activity, sdkParams);
    }

    /*
     * 注销
     */
    public void logout(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().logout(activity, sdkParams);
    }

    /*
     * 退出
     */
    public void exit(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().exit(activity, sdkParams);
    }

    public void showUserCenter(Activity activity) {
        // Named showUserCenter here but routed to SdkManager.openUserCenter.
        SdkManager.getInstance().openUserCenter(activity);
    }

    /**
     * 请求SDK所需权限
     */
    public void requestSDKPermission(Activity activity) {
        // The permission request is routed to SdkManager.resume rather than a permission-specific
        // method, so any change to resume also changes this call.
        SdkManager.getInstance().resume(activity);
    }

    /**
     * 权限询问之后的回调
     */
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Pass the activity's raw permission callback arguments here; SdkManager receives the same
        // requestCode, permissions and grantResults.
        SdkManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
