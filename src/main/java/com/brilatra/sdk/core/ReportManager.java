/*
 * Turns SDK milestones into statistics events. Each public method names one event and passes it to
 * AppInfoManager.sendReport, with an optional detail string, through one shared instance. The send
 * is fire-and-forget: no caller waits, and none learns whether it failed.
 */
package com.brilatra.sdk.core;

import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.open.UserExtraData;

/**
 * Sends the SDK's statistics events to the server; nothing reads the replies.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null detail is left out of the form, because the request builder skips null values.
     */
    private void report(String event, String detail) {
        AppInfoManager.getInstance().sendReport(event, detail);
    }

    public void reportInit() {
        report("init", null);
    }

    public void reportLogin() {
        report("login", null);
    }

    public void reportPay(boolean valid) {
        // The detail is the text "true" or "false".
        report("pay", String.valueOf(valid));
    }

    public void reportRoleData(UserExtraData data) {
        report("roleData", String.valueOf(data.getDataType()));
    }

    public void reportLogout() {
        report("logout", null);
    }

    public void reportLogoutRequest() {
        report("logoutRequest", null);
    }

    public void reportExitStart() {
        report("exitStart", null);
    }

    public void reportPermissionResult() {
        report("permissionResult", null);
    }

    public void reportUserCenter() {
        report("userCenter", null);
    }
}
