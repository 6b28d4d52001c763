package com.brilatra.sdk.net.params;

import java.util.HashMap;
import java.util.Map;

/**
 * A quick register (password only; the server makes the account) or, with phone and code, a phone
 * register.
 */
public class RegisterParams {
    private String phone;
    private String verifyCode;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * For a quick register, phone and code stay null but their keys are still in the map. The
     * verification code goes under "code".
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", verifyCode);
        map.put("password", password);
        return map;
    }
}
