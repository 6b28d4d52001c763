/*
 * Sends a password change through AppInfoManager and reports the result to the view. On success
 * the password returned by the server replaces the one in the stored account, so later logins use
 * the new value. The request callback runs on a worker thread, so each call on the view is posted
 * to the UI thread.
 */
package com.brilatra.sdk.presenter;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.contract.ModifyPasswordContract;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.ResetPasswordParams;
import com.brilatra.sdk.util.ThreadUtils;

import org.json.JSONObject;

public class ModifyPasswordPresenterImpl implements ModifyPasswordContract.ModifyPasswordPresenter {
    private final ModifyPasswordContract.ModifyPasswordView view;

    public ModifyPasswordPresenterImpl(ModifyPasswordContract.ModifyPasswordView view) {
        this.view = view;
    }

    @Override
    public void modifyPassword(ResetPasswordParams params) {
        AppInfoManager.getInstance().modifyPassword(params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The stored password hash follows the change.
                final AccountInfo account = AccountManager.getAccountInfo();
                // If the reply is not JSON or lacks "password", the stack trace is printed and the
                // stored account is not saved. Success is still shown to the view.
                try {
                    account.put("password", new JSONObject(response).getString("password"));
                    AccountManager.setAccountInfo(account);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This line is reached whether or not the stored account was updated.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onModifySuccess(account.getAccount());
                    }
                });
            }

            @Override
            public void onError(final RequestError error) {
                // The view shows the message carried by the error, which may be a server message
                // or one the request layer made.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onModifyFailed(error.getMessage());
                    }
                });
            }
        });
    }
}
