package com.brilatra.sdk.contract;

/**
 * The view hears only success or an error text. The refreshed values are not passed to it.
 */
public interface PaymentContract {
    interface PaymentView {
        void onRefreshSuccess();

        void onRefreshFailed(String error);
    }

    interface PaymentPresenter {
        /** Fetches the named account fields (PayConfig) into the stored account. */
        void refresh(String... fields);
    }
}
