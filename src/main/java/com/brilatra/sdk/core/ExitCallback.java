/*
 * Request callback that ends a logout the same way whatever the server replies: each outcome
 * records the logout report first and then raises the logout-success callback.
 */
package com.brilatra.sdk.core;

import com.brilatra.sdk.manager.SdkCallbacks;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.ui.dialog.AlertDialogFactory;

@SuppressWarnings("WeakerAccess")
class ExitCallback implements RequestCallback {
    final AlertDialogFactory.AlertButtonListener listener;

    ExitCallback(AlertDialogFactory.AlertButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        ReportManager.getInstance().reportLogout();
        SdkCallbacks.onLogoutSuccess();
    }

    /**
     * A failed request still completes the logout locally, so the game sees logout success even
     * when the server was never reached.
     */
    @Override
    public void onError(RequestError error) {
        ReportManager.getInstance().reportLogout();
        SdkCallbacks.onLogoutSuccess();
    }
}
