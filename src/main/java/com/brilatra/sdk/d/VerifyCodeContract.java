/*
 * Lists what a verification-code view hears: sending has started, or sending failed.
 */
package com.brilatra.sdk.d;

public interface VerifyCodeContract {
    interface VerifyCodeView {
        void onCodeSending();

        void onSendCodeError(String errorMessage);
    }
}
