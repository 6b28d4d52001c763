/*
 * Pairs a forgot-password view with its presenter. resetPassword takes the reset parameters, and
 * the view gets a success message or an error text.
 */
package com.brilatra.sdk.d;

import com.brilatra.sdk.net.params.ResetPasswordParams;

public interface AccountRecoveryContract {
    interface AccountRecoveryView {
        void showError(String error);

        void onResetSuccess(String message);
    }

    interface AccountRecoveryPresenter {
        void resetPassword(ResetPasswordParams params);
    }
}
