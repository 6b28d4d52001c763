package com.brilatra.sdk.bean;

import org.json.JSONObject;

/**
 * An account as the server reports it after login or register. The saved password is the MD5
 * hash the server hands back, so no plain password is kept on the device.
 */
public class AccountInfo {
    private final JSONObject json;

    public AccountInfo(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public String getUserId() {
        return json.optString("uid");
    }

    /** The one login name (account or phone). */
    public String getAccount() {
        return json.optString("account");
    }

    public String getToken() {
        return json.optString("token");
    }

    public String getNickName() {
        return json.optString("nickName");
    }

    public void setNickName(String nickName) {
        put("nickName", nickName);
    }

    public long getBalance() {
        return json.optLong("balance");
    }

    public String getPassword() {
        return json.optString("password");
    }

    public boolean isPwdMd5() {
        return json.optBoolean("pwdMd5", true);
    }

    /** What the password field shows: a mask for a saved hash. */
    public CharSequence getPasswordText() {
        return isPwdMd5() ? "********" : getPassword();
    }

    public boolean isPhoneBound() {
        return json.optBoolean("phoneBound");
    }

    public boolean isCertified() {
        return json.optBoolean("certified");
    }

    public boolean isHosted() {
        return json.optBoolean("hosted");
    }

    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
