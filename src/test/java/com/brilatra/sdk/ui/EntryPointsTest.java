/*
 * Drives the game-facing MLWSdk calls (login, pay, role data, logout, exit) from a plain activity
 * and checks what each one shows or reports. Most tests start from loggedInGame, which registers
 * an account, initializes the SDK and logs in through the login screen. Only after that does it
 * register a receiver, so the events list holds only callbacks caused by the test's own calls.
 * later() moves the main looper past ClickGuard.WINDOW_MS between repeated login calls.
 * startedClass consumes the next started activity to tell whether a call opened a screen.
 */
package com.brilatra.sdk.ui;

import static com.brilatra.sdk.ui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.open.PayInfo;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.open.UserExtraData;
import com.brilatra.sdk.record.NoticeTracker;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.ui.activity.AtyPay;
import com.brilatra.sdk.util.ClickGuard;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game-facing calls of MLWSdk and what each one shows or tells the game. */
public class EntryPointsTest extends SdkTestBase {
    private final MLWSdk sdk = MLWSdk.defaultSdk();
    /**
     * Collects the names of receiver callbacks in the order they fire; tests wait on its contents
     * rather than on screens.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Overrides only login success, logout success and exit cancel, each adding one fixed name to
     * events.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Override
        public void onLoginSuccess() {
            events.add("login");
        }

        @Override
        public void onLogoutSuccess() {
            events.add("logout");
        }

        @Override
        public void onCancelExit() {
            events.add("cancelExit");
        }
    };

    private Activity loggedInGame() throws Exception {
        String account = register("abc123");
        Activity game = initGame();
        login(game, account, "abc123");
        // Registered after the setup login, so events starts empty and a later "login" entry comes
        // from a test's own call.
        sdk.registerSDKEventReceiver(receiver);
        return game;
    }

    @After
    public void tearDown() {
        // Unregisters so this test's receiver is not left on the SDK returned by defaultSdk when
        // the next test runs.
        sdk.unregisterSDKEventReceiver(receiver);
    }

    private static void later() {
        // Advances the main looper's clock by the ClickGuard window, so the next SDK call is not
        // taken as a repeat of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickGuard.WINDOW_MS));
    }

    private static String startedClass() {
        // getNextStartedActivity removes the intent it returns, so each check sees only activities
        // started since the last one. An intent without a component gives null.
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loginBranches() throws Exception {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.login(plain, new SDKParams());
        // An always-true condition makes waitFor idle the main looper once and return, letting
        // posted work run before the assertion.
        waitFor(() -> true);
        assertNull("not initialized: nothing opens", startedClass());

        Activity game = loggedInGame();
        later();
        sdk.login(game, new SDKParams());
        waitFor(() -> events.contains("login"));
        assertNull("logged in: success again, no screen", startedClass());

        // The session token is cleared while the account stays saved with auto-login on, and the
        // test expects a silent auto-login with no screen.
        AccountManager.setSessionToken(null);
        later();
        sdk.login(game, new SDKParams());
        waitFor(AccountManager::isLoggedIn);
        assertNull("registered: auto-login, no screen", startedClass());

        AccountManager.setSessionToken(null);
        // With auto-login also off, the same call must open the login screen.
        NoticeTracker.getInstance().setAutoLogin(false);
        later();
        sdk.login(game, new SDKParams());
        waitFor(() -> true);
        assertEquals(AtyLoginRegister.class.getName(), startedClass());
    }

    @Test
    public void payBranchesEndUnpaid() throws Exception {
        Activity game = loggedInGame();
        PayInfo info = new PayInfo();
        info.setProductName("60钻石");
        info.setPrice(600);
        // This pay call has a name and price but no CP order id, so the test expects the
        // incomplete-parameters toast and no screen.
        sdk.pay(game, new SDKParams().put("PAY_INFO", info));
        waitFor(() -> "pay: 支付参数不完整!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(startedClass());

        info.setCpOrderId("cp-1");
        // Keeps the token so it can be restored after the not-logged-in case below.
        String token = AccountManager.getToken();
        AccountManager.setSessionToken(null);
        sdk.pay(game, new SDKParams().put("PAY_INFO", info));
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(startedClass());

        AccountManager.setSessionToken(token);
        sdk.pay(game, new SDKParams().put("PAY_INFO", info));
        // With a token and complete info, pay opens AtyPay showing the product name, and
        // confirming ends with the unpaid-order text.
        AtyPay pay = next(game, AtyPay.class);
        assertEquals("60钻石", text(pay, "tv_productName"));
        click(pay, "btn_confirm");
        waitFor(() -> text(pay, "tv_payway").equals("支付未完成: 订单未支付"));
    }

    private static SDKParams role(String serverId, String serverName, String roleId, Integer dataType, String roleName) {
        UserExtraData data = new UserExtraData();
        data.setServerID(serverId);
        data.setServerName(serverName);
        data.setRoleID(roleId);
        data.setDataType(dataType);
        data.setRoleName(roleName);
        return new SDKParams().put("EXTRA_INFO", data);
    }

    @Test
    public void roleDataChecksFieldsAndIsSent() throws Exception {
        Activity game = loggedInGame();
        // Each row nulls one of the five role fields and names that field in its sixth entry. For
        // the first row, the null server id must give a toast containing "serverId".
        String[][] missing = {{null, "一区", "r1", "2", "骑士", "serverId"}, {"s1", null, "r1", "2", "骑士", "serverName"},
                {"s1", "一区", null, "2", "骑士", "roleId"}, {"s1", "一区", "r1", null, "骑士", "dataType"},
                {"s1", "一区", "r1", "2", null, "roleName"}};
        for (String[] m : missing) {
            // The dataType text becomes an Integer, or stays null for the row that tests a missing
            // data type.
            sdk.submitRoleData(game, role(m[0], m[1], m[2], m[3] == null ? null : Integer.valueOf(m[3]), m[4]));
            waitFor(() -> true);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(m[5]));
        }
        // These two complete submissions differ only in dataType (6, then 2), and the test expects
        // exactly one role to reach the server.
        sdk.submitRoleData(game, role("s1", "一区", "r1", 6, "骑士"));
        sdk.submitRoleData(game, role("s1", "一区", "r1", 2, "骑士"));
        waitFor(() -> server.roles().size() == 1);
        // Waits briefly after the first role arrives, so a second, late request would show up in
        // the count.
        Thread.sleep(100);
        assertEquals(1, server.roles().size());
    }

    @Test
    public void transferredServerShowsTheForcedExitDialog() throws Exception {
        // The entry joins server id and name with a slash, matching the s9 role submitted below;
        // that submission must show a dialog.
        server.transferredServers.add("s9/九区");
        Activity game = loggedInGame();
        sdk.submitRoleData(game, role("s9", "九区", "r1", 2, "骑士"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        server.transferredServers.clear();
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        Activity game = loggedInGame();
        sdk.logout(game, new SDKParams());
        waitFor(() -> !AccountManager.isLoggedIn());
    }

    @Test
    public void exitDialogConfirmAndCancel() throws Exception {
        Activity game = loggedInGame();
        sdk.exit(game, new SDKParams());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(clickText(dialog.getWindow().getDecorView(), "取消"));
        waitFor(() -> events.contains("cancelExit"));

        sdk.exit(game, new SDKParams());
        // Waits for a dialog other than the cancelled one, so the second exit is checked on its
        // own window.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Confirming exit is expected to fire logout and clear the stored account info.
        waitFor(() -> events.contains("logout"));
        assertNull(AccountManager.getAccountInfo());
    }
}
