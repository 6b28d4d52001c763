/*
 * Tests the login dialog's request against the SDK. Each test registers an account, logs in
 * through LoginRequest, and then checks what AccountManager holds and what the game's event
 * receiver heard. The login helper blocks in waitFor until its callback has added an entry to
 * results, so the assertions that follow see the outcome. The Recorder is registered before each
 * test and unregistered after it, so it only hears events while that test runs.
 */
package com.brilatra.sdk.ui.dialog;

import static com.brilatra.sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCallbacksTest.Recorder;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.LoginParams;
import com.brilatra.sdk.net.params.LogoutParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class LoginRequestTest extends SdkTestBase {
    /**
     * Events reach this receiver as strings such as "game:login" or "game:error " followed by the
     * message, as the assertions below read them.
     */
    private final Recorder game = new Recorder("game");
    /**
     * Holds one entry per login callback, either "success" or the status and message joined by a
     * space, and accumulates across logins in the same test.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        MLWSdk.defaultSdk().registerSDKEventReceiver(game);
    }

    @After
    public void tearDown() {
        MLWSdk.defaultSdk().unregisterSDKEventReceiver(game);
    }

    /**
     * Sends a mobile-type login and returns only once the callback has added at least one entry to
     * results.
     */
    private void login(String account, String password) {
        LoginParams params = new LoginParams();
        params.setAccount(account);
        params.setPassword(password);
        params.setLoginType("mobile");
        // The size is captured before sending so the wait is relative to this call: with one
        // earlier entry, it waits for a second.
        int before = results.size();
        new LoginRequest().login(params, new LoginRequest.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                results.add("success");
            }

            @Override
            public void onLoginError(int status, String message) {
                results.add(status + " " + message);
            }
        });
        waitFor(() -> results.size() > before);
    }

    @Test
    public void successStoresAccountAndSessionAndTellsTheGame() throws Exception {
        // register is given the same password that login then sends, so the first login is
        // expected to succeed.
        String name = register("secret1");
        login(name, "secret1");
        assertEquals("[success]", results.toString());
        // The game's login event is waited for on its own because the test does not rely on it
        // arriving together with the dialog callback.
        waitFor(() -> game.events.contains("game:login"));
        AccountInfo account = AccountManager.getAccountInfo();
        assertEquals(name, account.getAccount());
        assertTrue(AccountManager.isLoggedIn());
        // The session token AccountManager reports has to be the token stored on the account info.
        assertEquals(account.getToken(), AccountManager.getToken());
        assertEquals(name, AccountManager.getCurrentAccount().getAccount());
    }

    @Test
    public void autoLoginWithARefusedTokenForgetsTheAccount() throws Exception {
        String name = register("secret1");
        login(name, "secret1");
        waitFor(() -> game.events.contains("game:login"));
        // A token the server no longer knows: the game hears the error and the account is forgotten.
        LogoutParams logout = new LogoutParams();
        logout.setToken(AccountManager.getToken());
        final List<String> replies = new ArrayList<>();
        // Logging out on the server with the current token leaves the account stored locally; only
        // an "ok" reply ends the wait, so an error times out instead of passing.
        AppInfoManager.getInstance().sendLogout(logout, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                replies.add("ok");
            }

            @Override
            public void onError(RequestError error) {
                replies.add("error");
            }
        });
        waitFor(() -> replies.equals(Collections.singletonList("ok")));
        // Dropping the local session token while the account stays registered means the next SDK
        // login starts from the stored account.
        AccountManager.setSessionToken(null);
        assertTrue(AccountManager.isRegistered());
        SdkCore.onInitFinished();
        // Asks the SDK to log in on a freshly set-up Robolectric activity with a null second
        // argument.
        MLWSdk.defaultSdk().login(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Index 0 is the earlier "game:login", so the refused token's error has to be the second
        // event.
        waitFor(() -> game.events.size() == 2);
        assertEquals("game:error 登录已过期,请重新登录", game.events.get(1));
        assertFalse(AccountManager.isRegistered());
    }
}
