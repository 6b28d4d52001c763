/*
 * Presenter that asks the server to send a verification code. The view is told that sending has
 * begun before the request leaves, on the caller's thread. After that, only failures reach the
 * view, reposted to the main thread.
 */
package com.brilatra.sdk.i;

import com.brilatra.sdk.d.VerifyCodeContract;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.SendCodeRequest;
import com.brilatra.sdk.util.ThreadUtils;

/**
 * Asks the server to send a verification code; the view hears that it is sending, or why not.
 */
public class VerifyCodeController {
    private final VerifyCodeContract.VerifyCodeView view;

    public VerifyCodeController(VerifyCodeContract.VerifyCodeView view) {
        this.view = view;
    }

    public void requestCode(SendCodeRequest params) {
        // Runs synchronously on the caller's thread, before the request is queued.
        view.onCodeSending();
        AppInfoManager.getInstance().sendCode(params, new RequestCallback() {
            // A successful send needs no further view update, so the reply is ignored.
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(final RequestError error) {
                // Reposts to the main thread, because the HTTP client calls back on a worker
                // thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onSendCodeError(error.getMessage());
                    }
                });
            }
        });
    }
}
