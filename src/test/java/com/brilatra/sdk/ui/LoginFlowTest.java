/*
 * Drives the SDK's login screen the way a player does, typing into and tapping views by resource
 * id name through the Screens helpers. It checks the resulting toasts, fragments, dialogs and
 * session state. Each test initializes the SDK on a plain game activity and opens AtyLoginRegister
 * through the SDK's own login call. Accounts come from register in SdkTestBase, or from
 * registerPhone, which calls AppInfoManager directly; verification codes are read back from the
 * server object with lastCode. Tests that need the login screen after a successful login call
 * loginAndLeave first, which drops the session and turns auto-login off.
 */
package com.brilatra.sdk.ui;

import static com.brilatra.sdk.ui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.RegisterParams;
import com.brilatra.sdk.net.params.SendCodeRequest;
import com.brilatra.sdk.record.NoticeTracker;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.ui.activity.AtyMLH5;
import com.brilatra.sdk.ui.b.LoginErrorDialog;
import com.brilatra.sdk.ui.fragment.FrgFlowPermission;
import com.brilatra.sdk.ui.fragment.FrgLogin;
import com.brilatra.sdk.util.ResUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screens, driven as a player does, against the sign-in stand-in. */
public class LoginFlowTest extends SdkTestBase {

    /** Logs in, then logs out with auto-login off, so the next login shows the login screen. */
    private static void loginAndLeave(Activity game, String account, String password) {
        login(game, account, password);
        // Without this, the next SDK login would sign the saved account in again without showing
        // any screen.
        NoticeTracker.getInstance().setAutoLogin(false);
        AccountManager.setSessionToken(null);
    }

    @Test
    public void emptyAccountOrPasswordToasts() {
        AtyLoginRegister login = openLogin(initGame());
        type(login, "edit_account", "someone");
        // Only the account is filled, so the empty password alone must produce the toast and keep
        // the screen open.
        click(login, "btn_enterGame");
        assertEquals("账号密码不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void plainThenSavedPasswordLogsInAndPrefills() throws Exception {
        String account = register("abc123");
        Activity game = initGame();
        loginAndLeave(game, account, "abc123");
        // The saved account is expected to be marked as holding an MD5 password after a login
        // through the screen.
        assertTrue(AccountManager.getCurrentAccount().isPwdMd5());

        AtyLoginRegister login = openLogin(game);
        assertEquals(account, text(login, "edit_account"));
        // Eight asterisks stand for the saved password, and tapping enter with them must still log
        // in.
        assertEquals("********", text(login, "edit_password"));
        click(login, "btn_enterGame");
        waitFor(login::isFinishing);
        assertTrue(AccountManager.isLoggedIn());
    }

    @Test
    public void lockedAccountShowsLoginErrorDialog() throws Exception {
        String account = register("abc123");
        AtyLoginRegister login = openLogin(initGame());
        type(login, "edit_account", account);
        // Six wrong passwords in a row; after them the test expects a LoginErrorDialog to be
        // showing and no session.
        for (int i = 0; i < 6; i++) {
            type(login, "edit_password", "wrong99");
            click(login, "btn_enterGame");
            // Idles the looper until the login window is visible again before the next attempt is
            // typed.
            waitFor(() -> login.getWindow().getDecorView().getVisibility() == View.VISIBLE);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginErrorDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void accountPopupSelectsAndAddsThroughHistory() throws Exception {
        String first = register("abc123");
        String second = register("xyz789");
        Activity game = initGame();
        loginAndLeave(game, first, "abc123");
        // The second login is the latest, so the screen opens prefilled with that account.
        loginAndLeave(game, second, "xyz789");

        AtyLoginRegister login = openLogin(game);
        assertEquals(second, text(login, "edit_account"));
        click(login, "iv_accountListArrow");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView accounts = (ListView) popup;
        // The popup list holds the two saved accounts plus one more row.
        assertEquals(2 + 1, accounts.getCount());
        // Position 1 is the earlier account, and picking it fills both the account and the
        // saved-password placeholder.
        accounts.performItemClick(null, 1, 1);
        assertEquals(first, text(login, "edit_account"));
        assertEquals("********", text(login, "edit_password"));

        click(login, "iv_accountListArrow");
        // The history link in the popup opens a separate list, lv_account, with one row per saved
        // account.
        popup.findViewById(ResUtils.getIdId("tv_historyAccount")).performClick();
        waitFor(() -> view(login, "lv_account") != null);
        ListView history = view(login, "lv_account");
        assertEquals(2, history.getCount());
        // The adapter builds the row view and the test clicks it directly. Row 0 is expected to be
        // the latest account and to bring back FrgLogin with it filled.
        history.getAdapter().getView(0, null, history).performClick();
        waitFor(() -> login.getFlowManager().getCurrentFragment() instanceof FrgLogin && view(login, "edit_account") != null);
        assertEquals(second, text(login, "edit_account"));
    }

    @Test
    public void clearIconEmptiesTheAccount() {
        AtyLoginRegister login = openLogin(initGame());
        type(login, "edit_account", "someone");
        // The clear icon shows only while the account field has text, and hides again once the
        // field is cleared.
        assertEquals(View.VISIBLE, view(login, "iv_clearInput").getVisibility());
        click(login, "iv_clearInput");
        assertEquals("", text(login, "edit_account"));
        assertEquals(View.GONE, view(login, "iv_clearInput").getVisibility());
    }

    @Test
    public void quickRegisterShowsAccountAndCloses() {
        AtyLoginRegister login = openLogin(initGame());
        click(login, "tv_oneKeyRegister");
        type(login, "edit_password", "abc123");
        click(login, "btn_register");
        waitFor(login::isFinishing);
        // The generated account name must appear in the toast, and the session must be live once
        // the screen closes.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(AccountManager.getAccountInfo().getAccount()));
        assertTrue(AccountManager.isLoggedIn());
    }

    @Test
    public void clauseOpensTheConfiguredPageAndCloses() {
        AtyLoginRegister login = openLogin(initGame());
        click(login, "tv_oneKeyRegister");
        click(login, "tv_clause");
        AtyMLH5 page = next(login, AtyMLH5.class);
        assertEquals("用户协议", text(page, "tv_title"));
        WebView web = view(page, "wv_content");
        // The web view must load the clause URL from the SDK config, and tapping the back area
        // finishes the page.
        assertEquals(SdkCore.getConfig().getClauseUrl(), shadowOf(web).getLastLoadedUrl());
        click(page, "lyt_backArea");
        assertTrue(page.isFinishing());
    }

    @Test
    public void phoneRegisterWithCode() {
        AtyLoginRegister login = openLogin(initGame());
        click(login, "tv_phoneNumberRegister");
        type(login, "edit_account", "13800000001");
        click(login, "btn_sendVerifyCode");
        // The send-code button is disabled right after the tap, before any reply arrives.
        assertFalse(view(login, "btn_sendVerifyCode").isEnabled());
        waitFor(() -> server.lastCode("13800000001") != null);
        // The code comes from the server object, which records the last code sent to each phone.
        type(login, "edit_verifyCode", server.lastCode("13800000001"));
        type(login, "edit_password", "abc123");
        click(login, "btn_register");
        waitFor(login::isFinishing);
        assertEquals("13800000001", AccountManager.getAccountInfo().getAccount());
    }

    @Test
    public void forgotPasswordResetsAndReturnsWithThePhone() {
        Activity game = initGame();
        registerPhone("13800000002", "abc123");
        AtyLoginRegister login = openLogin(game);
        click(login, "tv_forgetPassword");
        type(login, "edit_account", "13800000002");
        click(login, "btn_sendVerifyCode");
        assertFalse(view(login, "btn_sendVerifyCode").isEnabled());
        waitFor(() -> server.lastCode("13800000002") != null);
        type(login, "edit_verifyCode", server.lastCode("13800000002"));
        type(login, "edit_password", "new456");
        click(login, "btn_confirm");
        // A successful reset returns to FrgLogin with the phone prefilled, and the new password
        // must then log in.
        waitFor(() -> login.getFlowManager().getCurrentFragment() instanceof FrgLogin && view(login, "btn_enterGame") != null);
        assertEquals("13800000002", text(login, "edit_account"));
        type(login, "edit_password", "new456");
        click(login, "btn_enterGame");
        waitFor(login::isFinishing);
    }

    /** A phone account made on the stand-in, not signed in here. */
    private void registerPhone(String phone, String password) {
        SendCodeRequest code = new SendCodeRequest();
        code.setType(1);
        code.setPhone(phone);
        // Passes no callback; the helper waits instead until the server has recorded a code for
        // the phone.
        AppInfoManager.getInstance().sendCode(code, null);
        waitFor(() -> server.lastCode(phone) != null);
        RegisterParams params = new RegisterParams();
        params.setPhone(phone);
        params.setVerifyCode(server.lastCode(phone));
        params.setPassword(password);
        // A one-element array lets the anonymous callback set a flag that the waiting lambda
        // reads; any error fails the test.
        final boolean[] done = new boolean[1];
        AppInfoManager.getInstance().register(params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                done[0] = true;
            }

            @Override
            public void onError(RequestError error) {
                fail(error.getMessage());
            }
        });
        waitFor(() -> done[0]);
    }

    @Test
    public void permissionTipAsksAgainAndGoesBack() throws Exception {
        AtyLoginRegister login = openLogin(initGame());
        // Denies the permissions that initGame granted, so the permission fragment is reached with
        // them missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        click(login, "tv_flowPermissionTip");
        assertTrue(login.getFlowManager().getCurrentFragment() instanceof FrgFlowPermission);
        click(login, "btn_confirm");
        // The request made by the confirm button; its code and permission list are handed back to
        // the activity below.
        PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // the player allows them: the system answers the activity that asked, and init follows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // resetInit runs before the result is delivered, and the test then waits for SdkCore to
        // report initialized again.
        resetInit();
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        waitFor(SdkCore::isInitialized);
        // Cancelling the permission fragment returns to FrgLogin.
        click(login, "v_cancel");
        assertTrue(login.getFlowManager().getCurrentFragment() instanceof FrgLogin);
    }
}
