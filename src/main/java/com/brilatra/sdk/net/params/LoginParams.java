/*
 * Collects the fields of one login request and flattens them into string pairs for sending.
 */
package com.brilatra.sdk.net.params;

import java.util.HashMap;
import java.util.Map;

/**
 * A login by account and password (plain, or the MD5 hash the server handed back earlier), or by
 * uid and token.
 */
public class LoginParams {
    private String uid;
    private String account;
    private String token;
    private String password;
    private String loginType;
    private boolean pwdMd5;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isPwdMd5() {
        return pwdMd5;
    }

    public void setPwdMd5(boolean pwdMd5) {
        this.pwdMd5 = pwdMd5;
    }

    /**
     * Every key is always present, whichever login kind is used. Fields that were never set go in
     * as null. The token is sent under "loginToken", not "token". pwdMd5 becomes the text "true"
     * or "false", and defaults to "false".
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("account", account);
        map.put("loginToken", token);
        map.put("password", password);
        map.put("loginType", loginType);
        map.put("pwdMd5", String.valueOf(pwdMd5));
        return map;
    }
}
