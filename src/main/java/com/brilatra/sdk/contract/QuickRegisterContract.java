/*
 * Pairs a registration view with its presenter. register takes the parameters, and the view hears
 * the registered account or an error message.
 */
package com.brilatra.sdk.contract;

import com.brilatra.sdk.net.params.RegisterParams;

public interface QuickRegisterContract {
    interface QuickRegisterView {
        void onRegisterError(String error);

        void onRegisterSuccess(String account);
    }

    interface QuickRegisterPresenter {
        void register(RegisterParams params);
    }
}
