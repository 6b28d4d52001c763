/*
 * Carries only the session token for a logout, through a getter and setter.
 */
package com.brilatra.sdk.net.params;

public class LogoutParams {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
