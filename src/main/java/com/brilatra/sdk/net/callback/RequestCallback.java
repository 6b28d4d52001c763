package com.brilatra.sdk.net.callback;

import com.brilatra.sdk.net.RequestError;

/**
 * Called on the request's worker thread; callers that touch views post to the main thread.
 */
public interface RequestCallback {
    /**
     * @param response the "data" part of the server's reply, as JSON text
     */
    void onSuccess(String response);

    /**
     * Runs on the worker thread too, just like onSuccess.
     */
    void onError(RequestError error);
}
