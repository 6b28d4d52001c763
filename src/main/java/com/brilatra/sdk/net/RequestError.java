package com.brilatra.sdk.net;

/**
 * A failed request: the server's status code and message, or -1 when the server was not reached.
 */
public class RequestError {
    /**
     * Kept as given, with no check; -1 means the request never reached the server.
     */
    private final Integer code;
    private final String message;

    public RequestError(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
