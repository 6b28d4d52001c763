package com.brilatra.sdk.event;

/**
 * The game's listener for SDK events; override the ones needed.
 */
public abstract class SDKEventReceiver {
    public void onLoginSuccess() {
    }

    public void onLogoutSuccess() {
    }

    /**
     * message is the text passed to SdkCallbacks.onError.
     */
    public void onError(String message) {
    }

    public void onCancelExit() {
    }

    public void detach() {
    }
}
