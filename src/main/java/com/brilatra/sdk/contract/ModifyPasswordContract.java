/*
 * Pairs a password-change view with its presenter. The presenter takes reset parameters, and the
 * view hears the account or an error text.
 */
package com.brilatra.sdk.contract;

import com.brilatra.sdk.net.params.ResetPasswordParams;

public interface ModifyPasswordContract {
    interface ModifyPasswordView {
        void onModifySuccess(String account);

        void onModifyFailed(String error);
    }

    interface ModifyPasswordPresenter {
        void modifyPassword(ResetPasswordParams params);
    }
}
