/*
 * Wraps reply JSON text in a LoginResponse; text that is not a JSON object throws JSONException to
 * the caller.
 */
package com.brilatra.sdk.net;

import com.brilatra.sdk.net.response.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    public static LoginResponse parse(String json) throws JSONException {
        return new LoginResponse(new JSONObject(json));
    }
}
