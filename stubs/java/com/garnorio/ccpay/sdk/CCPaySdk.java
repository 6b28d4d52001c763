package com.garnorio.ccpay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUser;

import java.util.UUID;

/**
 * Stand-in for the pay SDK facade (a sign-in and billing service whose code is not in the
 * project). Login signs in a local user whose uid and token are made on the device; payments
 * answer unpaid (201) unless a test's own call to setPayAnswer says otherwise. Every listener
 * is called on the main thread.
 */
public class CCPaySdk {
    public static final String TAG = "CCPaySdk";
    /** What login answers: "success", "fail" or "cancel". Only tests change it. */
    public static final String LOGIN_SUCCESS = "success", LOGIN_FAIL = "fail", LOGIN_CANCEL = "cancel";
    private static final CCPaySdk INSTANCE = new CCPaySdk();

    private final Handler main = new Handler(Looper.getMainLooper());
    private SdkUser user;
    private SdkLogoutListener logoutListener;
    private String loginAnswer = LOGIN_SUCCESS;
    private int payAnswer = 201;
    private PlayUserInfo lastExtraData;
    private boolean floatingShown;

    public static CCPaySdk getInstance() {
        return INSTANCE;
    }

    /** Test hook: what the next logins answer. */
    public void setLoginAnswer(String answer) {
        loginAnswer = answer;
    }

    /** Test hook: the status the next payments answer (200 paid, 201 unpaid, 202, 203). */
    public void setPayAnswer(int status) {
        payAnswer = status;
    }

    public PlayUserInfo getLastExtraData() {
        return lastExtraData;
    }

    public boolean isFloatingShown() {
        return floatingShown;
    }

    public void attachBaseContext(Application app, Context base) {
        Log.i(TAG, "attachBaseContext");
    }

    public void onCreate(Application app) {
        Log.i(TAG, "onCreate(application)");
    }

    public void onConfigurationChanged(Application app, Configuration config) {
        Log.i(TAG, "onConfigurationChanged " + config.orientation);
    }

    public void onTerminate() {
        user = null;
        Log.i(TAG, "onTerminate");
    }

    public void init(Activity activity) {
        Log.i(TAG, "init " + activity.getClass().getSimpleName());
    }

    public void onCreate(Activity activity) { Log.i(TAG, "onCreate " + activity.getClass().getSimpleName()); }
    public void onStart(Activity activity) { Log.i(TAG, "onStart"); }
    public void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }
    public void onResume(Activity activity) { Log.i(TAG, "onResume"); }
    public void onPause(Activity activity) { Log.i(TAG, "onPause"); }
    public void onStop(Activity activity) { Log.i(TAG, "onStop"); }
    public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void login(Activity activity, boolean mustLogin, SdkLoginListener listener) {
        main.post(() -> {
            if (LOGIN_FAIL.equals(loginAnswer)) {
                listener.onLoginFail("sign-in refused");
            } else if (LOGIN_CANCEL.equals(loginAnswer)) {
                listener.onLoginCancel();
            } else {
                SdkUser signedIn = new SdkUser();
                signedIn.uid = deviceUid(activity);
                signedIn.token = UUID.randomUUID().toString().replace("-", "");
                user = signedIn;
                listener.onLoginSuccess(signedIn);
            }
        });
    }

    /** The local user's id: made once on this device and kept in its preferences. */
    private static String deviceUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ccpay_standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(100000 + (UUID.randomUUID().getLeastSignificantBits() & 0x7fffffffL) % 900000);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public boolean isLogin() {
        return user != null;
    }

    public void logout(Activity activity) {
        user = null;
        floatingShown = false;
        if (logoutListener != null) {
            main.post(logoutListener::onLoginOut);
        }
    }

    public void setOnLoginOutListener(SdkLogoutListener listener) {
        logoutListener = listener;
    }

    public void showFloating(Activity activity) {
        floatingShown = true;
    }

    public void submitExtraData(PlayUserInfo info) {
        lastExtraData = info;
        Log.i(TAG, "submitExtraData " + info);
    }

    public void pay4OLGame(Activity activity, String orderId, String orderName, String productDetail, String extra,
                           String payId, PlayUserInfo info, SdkPayListener listener) {
        final int status = payAnswer;
        Log.i(TAG, "pay4OLGame " + orderId + " " + payId + " " + orderName + " -> " + status);
        main.post(() -> listener.onPayResult(status, orderId, status == 200 ? "" : "not paid"));
    }

    public void exitApp(Activity activity, boolean confirm, SdkExitAppListener listener) {
        main.post(listener::onExitApp);
    }

    public void killApp(Activity activity) {
        user = null;
        floatingShown = false;
        activity.finish();
    }
}
