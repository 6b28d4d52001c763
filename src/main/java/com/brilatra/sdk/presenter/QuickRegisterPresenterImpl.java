/*
 * Sends a quick-register request. The reply logs the new account in through
 * AccountManager.onLogin. The SDK login callback fires, then the view shows the account name the
 * server assigned. Failures of the request or of reading the reply both reach the view as an error
 * on the UI thread.
 */
package com.brilatra.sdk.presenter;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.contract.QuickRegisterContract;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCallbacks;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.RegisterParams;
import com.brilatra.sdk.util.ThreadUtils;

/**
 * Registers an account (the server makes its name) and logs it in.
 */
public class QuickRegisterPresenterImpl implements QuickRegisterContract.QuickRegisterPresenter {
    private final QuickRegisterContract.QuickRegisterView view;

    public QuickRegisterPresenterImpl(QuickRegisterContract.QuickRegisterView view) {
        this.view = view;
    }

    @Override
    public void register(RegisterParams params) {
        AppInfoManager.getInstance().register(params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                final AccountInfo account;
                try {
                    // onLogin turns the reply into the account object. Its name is needed later
                    // for the message, so it must succeed before anything is announced.
                    account = AccountManager.onLogin(response);
                } catch (Exception e) {
                    // A reply that cannot be read is reported with code -1. The return keeps the
                    // login callback from firing.
                    onError(new RequestError(-1, "注册数据解析失败"));
                    return;
                }
                // Fires on the worker thread, before the view message is posted.
                SdkCallbacks.onLoginSuccess();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onRegisterSuccess("注册成功,您的账号: " + account.getAccount());
                    }
                });
            }

            @Override
            public void onError(final RequestError error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onRegisterError(error.getMessage());
                    }
                });
            }
        });
    }
}
