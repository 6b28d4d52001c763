/*
 * Keeps device-wide flags in the "mlw_record" preferences, reached through one shared instance.
 * Each call fetches the preferences again through GlobalContext rather than caching them.
 */
package com.brilatra.sdk.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.core.GlobalContext;
import com.brilatra.sdk.manager.AccountManager;

/**
 * Flags kept on the device: whether the first-launch init was sent, and auto-login per account.
 */
public class NoticeTracker {
    private static final NoticeTracker INSTANCE = new NoticeTracker();

    public static NoticeTracker getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GlobalContext.getContext().getSharedPreferences("mlw_record", Context.MODE_PRIVATE);
    }

    public boolean isNoticeSent() {
        return prefs().getBoolean("noticeSent", false);
    }

    public void setNoticeSent() {
        prefs().edit().putBoolean("noticeSent", true).apply();
    }

    /**
     * The key joins the prefix and the name, such as "autoLogin_abc". A name never stored reads as
     * true, so auto-login is on by default.
     */
    public boolean isAutoLogin(String userName) {
        return prefs().getBoolean("autoLogin_" + userName, true);
    }

    /** Applies to the account that is logged in. */
    public void setAutoLogin(boolean autoLogin) {
        AccountInfo account = AccountManager.getAccountInfo();
        if (account != null) {
            prefs().edit().putBoolean("autoLogin_" + account.getAccount(), autoLogin).apply();
        }
    }
}
