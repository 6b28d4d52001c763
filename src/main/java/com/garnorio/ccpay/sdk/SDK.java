/*
 * Holds SDK state in one lazily created instance. init stores the application context, reads the
 * developer key and app id from manifest meta-data, and registers the ActivityFinisher; the user
 * id is set separately through setUserId. The getters return whatever was last stored, so context,
 * key and app id are null until init has run, and the user id until setUserId has.
 */
package com.garnorio.ccpay.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.garnorio.ccpay.activity.ActivityFinisher;

/**
 * 每个请求都带上的 SDK 信息：开发者 key 和应用 id 来自应用清单的 meta-data
 * (CCPAY_DEVELOPER_KEY, CCPAY_APP_ID)，用户 id 是登录后交给 SDK 的那个。
 */
public class SDK {

    private static final String SDK_VERSION_PKG = "com.garnorio.ccpay";
    private static final int SDK_VERSION_CODE = 1;

    private static SDK instance;

    private Context mContext;
    private String developerKey;
    private String appId;
    private String userId;

    public static synchronized SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    /**
     * 读取清单里的开发者信息，并开始记录 SDK 打开的界面 (强制下线时由 ActivityFinisher 关闭)
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton never holds on
        // to an activity.
        mContext = context.getApplicationContext();
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Without meta-data the key and id keep their earlier values; an absent key makes
            // Bundle.getString return null.
            if (metaData != null) {
                developerKey = metaData.getString("CCPAY_DEVELOPER_KEY");
                appId = metaData.getString("CCPAY_APP_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged; init still goes on to register the lifecycle
            // callbacks.
            e.printStackTrace();
        }
        Application app = (Application) mContext;
        // Unregistering first keeps repeated init calls from registering the same singleton twice,
        // which would add each created activity to its list twice.
        app.unregisterActivityLifecycleCallbacks(ActivityFinisher.getInstance());
        app.registerActivityLifecycleCallbacks(ActivityFinisher.getInstance());
    }

    public Context getContext() {
        return mContext;
    }

    public String getDeveloper_key() {
        return developerKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    /** 登录成功后设置，退出登录时设为 null */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkVersionPkg() {
        return SDK_VERSION_PKG;
    }

    public int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }
}
