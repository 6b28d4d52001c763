/*
 * Presenter for the forgot-password view. It passes the reset parameters to the HTTP client's
 * password/reset call and hands the outcome to the view. Replies arrive on a worker thread, so
 * both branches repost to the main thread before touching the view.
 */
package com.brilatra.sdk.i;

import com.brilatra.sdk.d.AccountRecoveryContract;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.ResetPasswordParams;
import com.brilatra.sdk.util.ThreadUtils;

public class ForgetPasswordController implements AccountRecoveryContract.AccountRecoveryPresenter {
    private final AccountRecoveryContract.AccountRecoveryView view;

    public ForgetPasswordController(AccountRecoveryContract.AccountRecoveryView view) {
        this.view = view;
    }

    @Override
    public void resetPassword(ResetPasswordParams params) {
        AppInfoManager.getInstance().resetPassword(params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the view shows a fixed confirmation text, and the reply body
                        // is not read.
                        view.onResetSuccess("密码重置成功,请使用新密码登录!");
                    }
                });
            }

            @Override
            public void onError(final RequestError error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The text comes from the RequestError built by the HTTP client.
                        view.showError(error.getMessage());
                    }
                });
            }
        });
    }
}
