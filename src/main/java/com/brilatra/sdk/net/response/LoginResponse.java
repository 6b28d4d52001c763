/*
 * Wraps the init reply's JSON object and reads each setting on demand through opt getters. A
 * missing key therefore yields a default ("" for text, false for flags) instead of an exception.
 * persist writes the whole object as text under "init" in the "mlw_config" preferences. load reads
 * that text back, so a reply saved once can be read again on a later launch.
 */
package com.brilatra.sdk.net.response;

import android.content.Context;

import com.brilatra.sdk.core.GlobalContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The init reply: device ids, debug flag, an extra host, the announcement popup and the app's
 * settings (name, logo, download url, switch account). persist() keeps it for SdkCore.getConfig().
 */
public class LoginResponse {
    private static final String PREFS = "mlw_config";
    private final JSONObject json;

    public LoginResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * With nothing saved, the default "{}" gives an empty object. Saved text that fails to parse
     * also gives an empty object. Either way every getter returns its default.
     */
    public static LoginResponse load() {
        String saved = GlobalContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("init", "{}");
        try {
            return new LoginResponse(new JSONObject(saved));
        } catch (JSONException e) {
            return new LoginResponse(new JSONObject());
        }
    }

    /**
     * apply() writes in the background, so the call returns before the value reaches disk.
     */
    public void persist() {
        GlobalContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("init", json.toString()).apply();
    }

    public String getScId() {
        return json.optString("scId");
    }

    public String getMcId() {
        return json.optString("mcId");
    }

    public boolean isDebug() {
        return json.optBoolean("debug");
    }

    public String getHost() {
        return json.optString("host");
    }

    public String getAppName() {
        return json.optString("appName");
    }

    public String getLogoUrl() {
        return json.optString("logoUrl");
    }

    public String getDownloadUrl() {
        return json.optString("downloadUrl");
    }

    /** The page of the user agreement. */
    public String getClauseUrl() {
        return json.optString("clauseUrl");
    }

    public String getServiceQQ() {
        return json.optString("serviceQQ");
    }

    public String getServicePhone() {
        return json.optString("servicePhone");
    }

    /**
     * Unlike the other flags, this one defaults to true when the key is missing.
     */
    public boolean isSwitchAccount() {
        return json.optBoolean("switchAccount", true);
    }

    /**
     * A missing or non-object "popup" becomes an empty object. In that case isShow is false and
     * the title and content are "", so callers need no null check.
     */
    public PopupInfo getPopup() {
        JSONObject popup = json.optJSONObject("popup");
        return new PopupInfo(popup == null ? new JSONObject() : popup);
    }

    public static class PopupInfo {
        private final JSONObject json;

        PopupInfo(JSONObject json) {
            this.json = json;
        }

        public boolean isShow() {
            return json.optBoolean("show");
        }

        public String getTitle() {
            return json.optString("title");
        }

        public String getContent() {
            return json.optString("content");
        }
    }
}
