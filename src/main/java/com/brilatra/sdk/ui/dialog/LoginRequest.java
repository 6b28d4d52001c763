package com.brilatra.sdk.ui.dialog;

import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCallbacks;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.LoginParams;
import com.brilatra.sdk.util.ThreadUtils;
import com.brilatra.sdk.util.ToastUtil;

/**
 * Sends a login. Success keeps the account and session and tells the game; a failure shows the
 * server's message (status 6, an account problem, is left to the caller's dialog). Without a
 * callback (auto-login) a failure goes to the game as onError, and a refused account is forgotten.
 */
public class LoginRequest {

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginError(int status, String message);
    }

    public void login(LoginParams params, final LoginCallback callback) {
        AppInfoManager.getInstance().login(params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    AccountManager.onLogin(response);
                } catch (Exception e) {
                    // A reply that cannot be read takes the failure path with status -1. The login
                    // flag is cleared and, without a callback, the stored account is kept.
                    onError(new RequestError(-1, "登录数据解析失败"));
                    return;
                }
                // Cleared on both paths so another login can start.
                SdkCore.setLoginInProgress(false);
                // The game hears of the login on the request callback's thread, before the
                // screen's callback runs.
                SdkCallbacks.onLoginSuccess();
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginSuccess();
                        }
                    });
                }
            }

            @Override
            public void onError(final RequestError error) {
                SdkCore.setLoginInProgress(false);
                final int status = error.getCode();
                // Status 6 gets no toast, since the caller's dialog reports it.
                if (status != 6) {
                    ToastUtil.showToast(error.getMessage());
                }
                if (callback == null) {
                    // The server refused the stored account: the next login shows the login screen.
                    if (status > 0) {
                        AccountManager.setAccountInfo(null);
                    }
                    SdkCallbacks.onError(error.getMessage());
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoginError(status, error.getMessage());
                    }
                });
            }
        });
    }
}
