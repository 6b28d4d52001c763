/*
 * Routes game calls to an SdkImpl delegate after guarding each one. A null activity is logged and
 * dropped, most calls also need SdkCore to report initialization, and pay and submitRoleData
 * reject null or empty params. Login, pay, logout, exit, the user centre and the permission calls
 * are posted through ThreadUtils.runOnUiThread, while initSdk and submitRoleData call the delegate
 * on the caller's thread. Each delegate call receives a new SDKParams built from the caller's
 * params, and event receivers are kept in a synchronized list.
 */
package com.brilatra.sdk;

import android.app.Activity;

import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.core.GlobalContext;
import com.brilatra.sdk.core.ReportManager;
import com.brilatra.sdk.core.SdkDelegate;
import com.brilatra.sdk.core.SdkImpl;
import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.util.Logger2;
import com.brilatra.sdk.util.ThreadUtils;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.ui.activity.AtyUserCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdkController {

    static final SdkController instance = new SdkController();
    /**
     * The synchronized wrapper lets receivers be registered from different threads without
     * corrupting the list; being a List, it accepts duplicates, and remove drops only the first
     * match.
     */
    private List<SDKEventReceiver> receivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
    private SdkDelegate delegate;

    private SdkController() {
        delegate = new SdkImpl();
    }

    public static final SdkController getInstance() {
        return instance;
    }

    public void registerReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.add(receiver);
        }
    }


    public void unregisterReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            this.receivers.remove(receiver);
            // detach runs even when the receiver was never registered, because the result of
            // remove is ignored.
            receiver.detach();
        }
    }


    public void initSdk(final Activity activity, final SDKParams params) {
        if (!isActivityValid(activity)) {
            return;
        }

        // Unlike the other flows, init is not gated on isInitialized and runs on the caller's
        // thread.
        delegate.onInit(activity, params);
    }


    public void login(final Activity activity, final SDKParams params) {
        // Before initialization completes, the call returns silently with no log, unlike
        // showUserCenter.
        if (!isActivityValid(activity) || !isInitialized()) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkController.this.delegate.login(activity, new SDKParams(params));
            }
        });
    }


    public void pay(final Activity activity, final SDKParams params) {
        if (!isActivityValid(activity) || !isInitialized()) {
            return;
        }

        // This check comes after the activity and init guards, so null params before init are
        // dropped quietly rather than throwing.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkController.this.delegate.pay(activity, new SDKParams(params));
            }
        });
    }


    public void submitRoleData(final Activity activity, final SDKParams params) {
        if (!isActivityValid(activity) || !isInitialized()) {
            return;
        }

        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        delegate.submitRoleData(activity, new SDKParams(params));
    }


    public void logout(final Activity activity, final SDKParams params) {
        if (!isActivityValid(activity) || !isInitialized()) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkController.this.delegate.logout(activity, new SDKParams(params));
            }
        });
        // Reported from the caller's thread once the logout task is posted, so the report does not
        // depend on the delegate's logout result.
        ReportManager.getInstance().reportLogoutRequest();
    }


    public void exit(final Activity activity, final SDKParams params) {
        // Exit skips the initialization check, so it still reaches the delegate before init
        // completes.
        if (!isActivityValid(activity)) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkController.this.delegate.exit(activity, new SDKParams(params));
            }
        });
    }


    public void showUserCenter(final Activity activity) {
        if (!isActivityValid(activity)) {
            return;
        }
        if (!isInitialized()) {
            Logger2.w("SDK未初始化完成!");
            return;
        }
        if (!AccountManager.isLoggedIn()) {
            Logger2.w("请先登录");
            return;
        }

        // Set before posting, so the current activity is recorded even if the UI task runs later.
        GlobalContext.setCurrentActivity(activity);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AtyUserCenter.start(activity);
                ReportManager.getInstance().reportUserCenter();
            }
        });
    }


    /**
     * Neither permission method checks the activity or initialization, so a null activity goes
     * straight to the delegate.
     */
    public void requestPermission(final Activity activity) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegate.onResume(activity);
            }
        });
    }

    public void onPermissionResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkController.this.delegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    private boolean isActivityValid(Activity activity) {
        if (activity == null) {
            Logger2.e("Sdk: Activity参数不能为null");
            return false;
        }

        return true;
    }

    private boolean isInitialized() {
        return SdkCore.isInitialized();
    }
}
