/*
 * Public entry point for games: one eagerly created instance checks each call and hands it to an
 * SdkImpl held as its SdkDelegate. Except for resume and the permission result, a null activity is
 * refused with an error toast; login, pay, submitRoleData, logout and openUserCenter also require
 * SdkCore to report initialization. login, pay, logout, exit, openUserCenter, resume and the
 * permission result are posted through ThreadUtils.runOnUiThread, while init and submitRoleData
 * run on the caller's thread. It also keeps the list of event receivers.
 */
package com.brilatra.sdk.core;

import android.app.Activity;

import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.util.ThreadUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.ui.activity.AtyUserCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "ConstantConditions"})
public class SdkManager {
    // Built when the class loads, so getInstance needs no lock and returns this one object every
    // time.
    static final SdkManager INSTANCE = new SdkManager();
    private List<SDKEventReceiver> receivers;
    private SdkDelegate impl;

    private SdkManager() {
        // Synchronized so receivers can be added and removed from any thread; iterating over the
        // list still needs a lock on the list itself.
        this.receivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
        this.impl = new SdkImpl();
    }


    /**
     * <p>这个函数能获得一个该类的实例,通过这个实例可以访问SDk中所有接口</p>
     *
     * @return 返回该类的实例
     */
    public static final SdkManager getInstance() {
        return INSTANCE;
    }
    public void addReceiver(SDKEventReceiver receiver) {
        // Null is ignored; the same receiver can be added twice, as the list does not check for
        // duplicates.
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    /** The registered receivers; SdkCallbacks delivers the SDK's events to them. */
    public List<SDKEventReceiver> getReceivers() {
        return receivers;
    }

    public void removeReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            // detach runs even when the receiver was not in the list.
            receivers.remove(receiver);
            receiver.detach();
        }
    }

    public void init(final Activity activity, final SDKParams params) {
        if (!checkActivity(activity)) {
            return;
        }
        // Runs on the caller's thread and needs no prior init; the params reach SdkImpl as given,
        // not rebuilt as in the other calls.
        impl.onInit(activity, params);
    }

    public void login(final Activity activity, final SDKParams params) {
        // A call before initialization is dropped silently here, without the warning toast
        // SdkImpl.login would show.
        if (!checkActivity(activity) || !isInitialized()) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                impl.login(activity, new SDKParams(params));
            }
        });
    }

    public void pay(final Activity activity, final SDKParams params) {
        if (!checkActivity(activity) || !isInitialized()) {
            return;
        }
        // This check throws only after the activity and init checks pass; before init the call
        // returns silently instead.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                impl.pay(activity, new SDKParams(params));
            }
        });
    }

    public void submitRoleData(final Activity activity, final SDKParams params) {
        if (!checkActivity(activity)) {
            return;
        }
        if (!isInitialized()) {
            return;
        }
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        // Runs on the calling thread; SdkImpl then does the sending on its own background thread.
        impl.submitRoleData(activity,new SDKParams(params));
    }

    public void logout(final Activity activity, final SDKParams params) {
        if (!checkActivity(activity)) {
            return;
        }
        if (!isInitialized()) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                impl.logout(activity, new SDKParams(params));
            }
        });

        // Reported on the calling thread right after posting, without waiting for the posted
        // logout and whether or not a user is logged in.
        ReportManager.getInstance().reportLogoutRequest();
    }

    // No init check, so the exit dialog can be shown even before initialization completes.
    public void exit(final Activity activity, SDKParams params) {
        if (!checkActivity(activity)) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                impl.exit(activity, new SDKParams(params));
            }
        });
    }

    public void openUserCenter(final Activity activity) {
        if (!checkActivity(activity)) {
            return;
        }
        if (!isInitialized()) {
            ToastUtil.showWarning("SDK未初始化完成!");
            return;
        }
        if (!AccountManager.isLoggedIn()) {
            ToastUtil.showWarning("请先登录");
            return;
        }
        // The activity is recorded only after all checks pass, and the report is sent inside the
        // posted task after the page is started.
        GlobalContext.setCurrentActivity(activity);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AtyUserCenter.start(activity);
                //上报打开用户中心事件
                ReportManager.getInstance().reportUserCenter();
            }
        });
    }

    public void resume(final Activity activity) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No null check: the activity goes straight to SdkImpl.onResume, which records it
                // and requests permissions.
                impl.onResume(activity);
            }
        });
    }

    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                impl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    private boolean checkActivity(Activity activity) {
        if (activity == null) {
            ToastUtil.showError("Sdk: Activity参数不能为null");
            return false;
        }
        return true;
    }

    private boolean isInitialized() {
        return SdkCore.isInitialized();
    }

   
}
