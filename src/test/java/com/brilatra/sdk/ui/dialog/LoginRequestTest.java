package com.brilatra.sdk.ui.dialog;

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
import com.brilatra.sdk.util.Validator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class LoginRequestTest extends SdkTestBase {
    private final Recorder game = new Recorder("game");
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        MLWSdk.defaultSdk().registerSDKEventReceiver(game);
    }

    @After
    public void tearDown() {
        MLWSdk.defaultSdk().unregisterSDKEventReceiver(game);
    }

    private void login(String account, String password, boolean md5) throws Exception {
        LoginParams params = new LoginParams();
        params.setAccount(account);
        params.setPassword(password);
        params.setPwdMd5(md5);
        params.setLoginType("mobile");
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
        await(() -> results.size() > before);
    }

    @Test
    public void successStoresAccountAndSessionAndTellsTheGame() throws Exception {
        String name = register("secret1");
        login(name, "secret1", false);
        assertEquals("[success]", results.toString());
        await(() -> game.events.contains("game:login"));
        AccountInfo account = AccountManager.getAccountInfo();
        assertEquals(name, account.getAccount());
        assertTrue(AccountManager.isLoggedIn());
        assertEquals(account.getToken(), AccountManager.getToken());
        assertEquals(name, AccountManager.getCurrentAccount().getAccount());
        // The device keeps the hash the server handed back; it logs in as an MD5 password.
        assertTrue(account.isPwdMd5() && Validator.isMd5(account.getPassword()));
        login(name, account.getPassword(), true);
        assertEquals("[success, success]", results.toString());
    }

    @Test
    public void wrongPasswordGivesTheServersStatusAndFiveLockTheAccount() throws Exception {
        String name = register("secret1");
        for (int i = 0; i < 5; i++) {
            login(name, "wrong12", false);
        }
        assertEquals("5 账号或密码错误", results.get(4));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        login(name, "secret1", false);
        assertTrue(results.get(5).startsWith("6 "));
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void loginOfARegisteredAccountSignsInByUidAndToken() throws Exception {
        String name = register("secret1");
        login(name, "secret1", false);
        await(() -> game.events.contains("game:login"));
        AccountManager.setSessionToken(null);
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(AccountManager.isRegistered());

        SdkCore.onInitFinished();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MLWSdk.defaultSdk().login(activity, null);
        await(() -> game.events.size() == 2);
        assertEquals("[game:login, game:login]", game.events.toString());
        assertTrue(AccountManager.isLoggedIn());
        await(() -> server.reports().contains("login"));

        // A token the server no longer knows: the game hears the error and the account is forgotten.
        LogoutParams logout = new LogoutParams();
        logout.setToken(AccountManager.getToken());
        final List<String> replies = new ArrayList<>();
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
        await(() -> replies.equals(Collections.singletonList("ok")));
        AccountManager.setSessionToken(null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MLWSdk.defaultSdk().login(activity, null);
        await(() -> game.events.size() == 3);
        assertEquals("game:error 登录已过期,请重新登录", game.events.get(2));
        assertFalse(AccountManager.isRegistered());
    }
}
