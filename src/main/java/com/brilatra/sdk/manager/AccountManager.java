/*
 * Keeps account state in one private preferences file: the stored account JSON, the session token,
 * and a login history of at most ten entries, newest first. onLogin writes all three from a login
 * or register reply and also refills the in-memory list of transferred servers. Every read goes
 * back to the preferences, so GlobalContext must have its context set before any method runs.
 */
package com.brilatra.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.core.GlobalContext;
import com.brilatra.sdk.model.ServerInfo;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.LogoutParams;
import com.brilatra.sdk.record.NoticeTracker;
import com.brilatra.sdk.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts on the device: the stored account (kept while registered, cleared on exit), the
 * session token (kept while logged in) and the history of accounts that logged in, newest first.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    /**
     * Upper bound on history entries, including the new login.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * Guarded by its own lock: onLogin replaces the contents and getServers copies them.
     */
    private final List<ServerInfo> servers = new ArrayList<>();
    private String currentServer;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Without a context set in GlobalContext, getContext() returns null and this call throws.
     */
    private static SharedPreferences prefs() {
        return GlobalContext.getContext().getSharedPreferences("mlw_account", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the account of a login or register reply: stored account, session, history and the
     * transferred servers it lists.
     */
    public static AccountInfo onLogin(String response) throws JSONException {
        JSONObject data = new JSONObject(response);
        JSONArray serverArray = data.optJSONArray("servers");
        // Removed before the JSON is stored, so server lists never reach the saved account or the
        // history.
        data.remove("servers");
        AccountInfo account = new AccountInfo(data);
        synchronized (INSTANCE.servers) {
            // The list is cleared even when the reply has no servers array, so a previous login's
            // list does not linger.
            INSTANCE.servers.clear();
            for (int i = 0; serverArray != null && i < serverArray.length(); i++) {
                JSONObject server = serverArray.getJSONObject(i);
                INSTANCE.servers.add(new ServerInfo(server.optString("id"), server.optString("name")));
            }
        }
        // The new login goes first, and older entries follow in saved order, skipping the same
        // account name and stopping at ten. With ten saved and this account third, the nine others
        // follow for ten in all. With ten saved and this account absent, the oldest entry is
        // dropped.
        JSONArray history = new JSONArray().put(data);
        for (AccountInfo old : getAccountHistory()) {
            if (!old.getAccount().equals(account.getAccount()) && history.length() < MAX_HISTORY) {
                history.put(old.toJson());
            }
        }
        prefs().edit().putString("history", history.toString()).apply();
        // The account is saved after the history, then the session token from the same reply.
        // apply() makes the values visible to later reads at once.
        setAccountInfo(account);
        setSessionToken(account.getToken());
        return account;
    }

    public static boolean isLoggedIn() {
        // Requires both the stored account and a non-empty session token, and switchAccount clears
        // both.
        return getAccountInfo() != null && !TextUtils.isEmpty(getToken());
    }

    /** A stored account that may log in again by itself (its auto-login is on). */
    public static boolean isRegistered() {
        AccountInfo account = getAccountInfo();
        return account != null && NoticeTracker.getInstance().isAutoLogin(account.getAccount());
    }

    public static AccountInfo getAccountInfo() {
        // A missing key gives null, and so does JSON that cannot be parsed.
        String saved = prefs().getString("account", null);
        try {
            return saved == null ? null : new AccountInfo(new JSONObject(saved));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setAccountInfo(AccountInfo account) {
        // A null account removes the key, and the same holds for a null token in setSessionToken.
        prefs().edit().putString("account", account == null ? null : account.toJson().toString()).apply();
    }

    public static String getToken() {
        return prefs().getString("session", null);
    }

    public static void setSessionToken(String token) {
        prefs().edit().putString("session", token).apply();
    }

    /** The most recent account of the history; it prefills the login screen. */
    public static AccountInfo getCurrentAccount() {
        List<AccountInfo> history = getAccountHistory();
        // Read from the history, which switchAccount leaves alone, so this value survives logout.
        return history.isEmpty() ? null : history.get(0);
    }

    public static List<AccountInfo> getAccountHistory() {
        List<AccountInfo> accounts = new ArrayList<>();
        try {
            // A missing history reads as an empty array. A parse error is logged, and the entries
            // read before it are returned.
            JSONArray array = new JSONArray(prefs().getString("history", "[]"));
            for (int i = 0; i < array.length(); i++) {
                accounts.add(new AccountInfo(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /** Auto-login needs a stored account with a login token. */
    public static boolean isAutoLoginSupported() {
        AccountInfo account = getAccountInfo();
        // Checks the token saved inside the account JSON, not the separate session key.
        return account != null && !TextUtils.isEmpty(account.getToken());
    }

    public static boolean isHosted() {
        AccountInfo account = getAccountInfo();
        return account != null && account.isHosted();
    }

    public static boolean isPhoneBound() {
        AccountInfo account = getAccountInfo();
        return account != null && account.isPhoneBound();
    }

    /**
     * Logs the account out on the server and on the device, then tells the game, which logs in
     * again.
     */
    public static void switchAccount(String tipMessage) {
        ToastUtil.showTip(tipMessage);
        LogoutParams params = new LogoutParams();
        // The token is read before the clears below, because getToken() would return null
        // afterwards.
        params.setToken(getToken());
        setAccountInfo(null);
        setSessionToken(null);
        // Both outcomes report logout success, because the device side is already cleared.
        AppInfoManager.getInstance().sendLogout(params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                SdkCallbacks.onLogoutSuccess();
            }

            @Override
            public void onError(RequestError error) {
                SdkCallbacks.onLogoutSuccess();
            }
        });
    }

    public List<ServerInfo> getServers() {
        synchronized (servers) {
            // Returns a copy, so callers can iterate while a new login replaces the list.
            return new ArrayList<>(servers);
        }
    }

    public void setCurrentServer(String serverName) {
        currentServer = serverName;
    }
}
