/*
 * One shared instance tracks activities through lifecycle callbacks: creation adds those whose
 * class lies under the SDK package, destruction removes them, and finishAll finishes the ones
 * still open and then empties the list. Only the created and destroyed callbacks act; the rest are
 * empty.
 */
package com.garnorio.ccpay.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录 SDK 打开的界面 (包 com.garnorio.ccpay 下的 Activity)；账号被强制下线时关闭它们，
 * 游戏自己的界面保持打开。由 SDK.init 注册到应用上。
 */
public class ActivityFinisher implements Application.ActivityLifecycleCallbacks {

    /**
     * The trailing dot keeps a package that merely begins with the same letters from matching,
     * while subpackages such as the activity package still match.
     */
    private static final String SDK_PACKAGE = "com.garnorio.ccpay.";
    private static ActivityFinisher instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityFinisher getInstance() {
        if (instance == null) {
            instance = new ActivityFinisher();
        }
        return instance;
    }

    /**
     * 关闭所有打开的 SDK 界面
     */
    public void finishAll() {
        // Iterates a copy, so a removal made by the destroy callback cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops the references at once; destroy callbacks that arrive later find nothing
        // left to remove.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getClass().getName().startsWith(SDK_PACKAGE)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
