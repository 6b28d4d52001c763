package com.brilatra.sdk.net.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a verification code (type 1 = register, 2 = forgot password, 3 = bind phone).
 */
public class SendCodeRequest {
    /**
     * This stays 0 until setType is called, and 0 is none of the listed types.
     */
    private int type;
    private String phone;

    public void setType(int type) {
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("phone", phone);
        return map;
    }
}
