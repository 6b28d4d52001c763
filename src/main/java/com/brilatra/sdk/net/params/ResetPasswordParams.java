/*
 * Holds the fields of both password flows in one object and flattens them into one map.
 */
package com.brilatra.sdk.net.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the reset flow (phone, code, new password) and the modify flow (user, old and new
 * password).
 */
public class ResetPasswordParams {
    private String phone;
    private String verifyCode;
    private String newPassword;
    private String oldPassword;
    private String userId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Both flows produce the same five keys, and the fields of the other flow stay null. For
     * example, a reset with phone, code and new password sends oldPassword and uid as null. The
     * code goes under "code" and the user id goes under "uid".
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", verifyCode);
        map.put("newPassword", newPassword);
        map.put("oldPassword", oldPassword);
        map.put("uid", userId);
        return map;
    }
}
