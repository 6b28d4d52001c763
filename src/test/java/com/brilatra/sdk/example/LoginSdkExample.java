/*
 * Runs the whole login SDK as a game would, in one walk test whose steps depend on each other:
 * GameActivity initializes the SDK and receives its events, then the walk registers an account,
 * submits role data, opens the pay screen and user centre, logs out, signs in again with the saved
 * account and confirms exit. Each step finds the next screen, clicks views by resource name,
 * prints toasts through toast() and saves a screenshot. The static loggedOut flag is the one piece
 * of state the game activity and the test share.
 */
package com.brilatra.sdk.example;

import static com.brilatra.sdk.ui.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.open.PayInfo;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.open.UserExtraData;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.ui.activity.AtyMLH5;
import com.brilatra.sdk.ui.activity.AtyPay;
import com.brilatra.sdk.ui.activity.AtyUserCenter;
import com.brilatra.sdk.util.ResUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The login SDK's example: {@link GameActivity} plays the game and calls the SDK's public API
 * against the sign-in stand-in; the run prints every SDK event and toast, and saves a PNG of each
 * screen under target/screens. Run: mvn -q -o test -Dtest=LoginSdkExample
 */
public class LoginSdkExample extends SdkTestBase {

    /**
     * Volatile because the receiver writes it and the test's waitFor polls it; static because the
     * receiver lives inside the activity instance.
     */
    static volatile boolean loggedOut;

    /** The game: registers its event receiver, initializes the SDK and forwards permission answers. */
    public static class GameActivity extends Activity {
        /**
         * Every event is printed; only logout also changes state, by raising loggedOut.
         */
        final SDKEventReceiver receiver = new SDKEventReceiver() {
            @Override
            public void onLoginSuccess() {
                System.out.println("game event: login success");
            }

            @Override
            public void onLogoutSuccess() {
                loggedOut = true;
                System.out.println("game event: logout success");
            }

            @Override
            public void onError(String message) {
                System.out.println("game event: error " + message);
            }

            @Override
            public void onCancelExit() {
                System.out.println("game event: exit cancelled");
            }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("Chain Knights (the game)");
            setContentView(text);
            // Registering before initSdk means the receiver is in place before init starts.
            MLWSdk.defaultSdk().registerSDKEventReceiver(receiver);
            MLWSdk.defaultSdk().initSdk(this, new SDKParams());
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Forwards the permission answer to the SDK; the walk calls this method itself with
            // its own results.
            MLWSdk.defaultSdk().onRequestPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

    private static void toast() {
        // With an always-true condition, waitFor serves as a settling call before the latest toast
        // is read.
        waitFor(() -> true);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Resetting keeps the same toast from being printed again by the next call, which then
            // sees null until a new toast appears.
            ShadowToast.reset();
        }
    }

    private static void step(String text) {
        System.out.println("== " + text);
    }

    private static Dialog dialog() {
        // The latest dialog may be an earlier one already closed, so it must also be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void walk() throws Exception {
        // A landscape 640 by 360 dp screen fixes the layout that every screenshot shows.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        MLWSdk sdk = MLWSdk.defaultSdk();
        step("game starts, SDK asks for permissions; the player allows them");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as allowed.
        int[] granted = new int[PERMISSIONS.length];
        game.onRequestPermissionsResult(1, PERMISSIONS, granted);
        waitFor(SdkCore::isInitialized);
        shot(game.getWindow().getDecorView(), "00_game");

        step("login: no account yet -> login screen");
        sdk.login(game, new SDKParams());
        AtyLoginRegister login = next(game, AtyLoginRegister.class);
        shot(login.getWindow().getDecorView(), "01_login");
        // Entering the game with no account yet only yields a toast, which the next line prints.
        click(login, "btn_enterGame");
        toast();
        click(login, "tv_flowPermissionTip");
        shot(login.getWindow().getDecorView(), "02_permission_tip");
        // Going back after each sub-screen returns to the login form, so the next click finds its
        // view.
        back(login);
        click(login, "tv_phoneNumberRegister");
        shot(login.getWindow().getDecorView(), "03_phone_register");
        back(login);
        click(login, "tv_forgetPassword");
        shot(login.getWindow().getDecorView(), "04_forget_password");
        back(login);
        click(login, "tv_oneKeyRegister");
        shot(login.getWindow().getDecorView(), "05_quick_register");
        click(login, "tv_clause");
        AtyMLH5 clause = next(login, AtyMLH5.class);
        shot(clause.getWindow().getDecorView(), "06_clause");
        // The password is typed into the quick-register form opened above; the clause screen does
        // not change it.
        type(login, "edit_password", "knight2024");
        click(login, "btn_register");
        // A successful registration finishes the login screen, which the walk waits for before
        // going on.
        waitFor(login::isFinishing);
        toast();

        step("role data, then pay (billing answers unpaid)");
        UserExtraData role = new UserExtraData();
        role.setDataType(1);
        role.setServerID("s1");
        role.setServerName("一区");
        role.setRoleID("r1");
        role.setRoleName("骑士");
        sdk.submitRoleData(game, new SDKParams().put("EXTRA_INFO", role));
        toast();
        PayInfo payInfo = new PayInfo();
        payInfo.setCpOrderId("cp-1");
        payInfo.setProductName("60钻石");
        payInfo.setPrice(600);
        sdk.pay(game, new SDKParams().put("PAY_INFO", payInfo));
        waitFor(() -> true);
        AtyPay pay = next(game, AtyPay.class);
        click(pay, "btn_confirm");
        // Waits until the pay screen shows the unpaid result that the step's billing reply
        // produces.
        waitFor(() -> text(pay, "tv_payway").contains("未"));
        System.out.println("pay screen: " + text(pay, "tv_payway"));
        shot(pay.getWindow().getDecorView(), "07_pay");

        step("user centre: gifts, wallet, me");
        sdk.showUserCenter(game);
        waitFor(() -> true);
        AtyUserCenter center = next(game, AtyUserCenter.class);
        // The gift list fills in later, so it must be shown and hold at least one row before row 0
        // can be clicked.
        waitFor(() -> view(center, "lv_gift").isShown() && ((android.widget.ListView) view(center, "lv_gift")).getCount() > 0);
        shot(center.getWindow().getDecorView(), "08_gift");
        android.widget.ListView gifts = view(center, "lv_gift");
        // Clicks the first gift's row view at position 0 with id 0.
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        shot(center.getWindow().getDecorView(), "09_gift_detail");
        click(center, "btn_getGift");
        toast();
        back(center);
        click(center, "rbtn_recharge");
        // The wallet balance arrives later; an empty text means it has not been filled in yet.
        waitFor(() -> text(center, "tv_ml_balance").length() > 0);
        shot(center.getWindow().getDecorView(), "10_wallet");
        click(center, "btn_recharge");
        shot(center.getWindow().getDecorView(), "11_recharge_detail");
        click(center, "btn_submit_order");
        waitFor(() -> text(center, "tv_payway").contains("未"));
        System.out.println("recharge: " + text(center, "tv_payway"));
        back(center);
        click(center, "rbtn_me");
        shot(center.getWindow().getDecorView(), "12_me");
        // Toggles auto-login without checking the result; the walk only records the screens.
        click(center, "switch_autoLogin");
        click(center, "llyt_modifyPassword");
        shot(center.getWindow().getDecorView(), "13_modify_password");
        back(center);
        click(center, "llyt_nickName");
        shot(center.getWindow().getDecorView(), "14_nickname");
        back(center);
        click(center, "llyt_certification");
        shot(center.getWindow().getDecorView(), "15_certification");
        back(center);
        click(center, "llyt_modifyPhone");
        shot(center.getWindow().getDecorView(), "16_bind_phone");
        back(center);
        click(center, "iv_contactUs");
        shot(center.getWindow().getDecorView(), "17_contact_us");
        // Closes the user centre directly instead of backing out of it, before logout.
        center.finish();

        step("logout, then login again: the saved account is filled in");
        sdk.logout(game, new SDKParams());
        toast();
        System.out.println("logged in after logout: " + AccountManager.isLoggedIn());
        // a second login within ClickGuard's window would be swallowed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sdk.login(game, new SDKParams());
        AtyLoginRegister again = next(game, AtyLoginRegister.class);
        // Prints the account that the login screen filled in from the earlier session.
        System.out.println("login screen account: " + text(again, "edit_account"));
        shot(again.getWindow().getDecorView(), "18_login_saved_account");
        click(again, "iv_accountListArrow");
        // The account popup is its own window, not part of the activity's decor view, so it is
        // read from the shadow application and shot on its own.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shot(popup, "19_account_popup");
        // Resolves the view id by resource name through ResUtils, as the click helpers do for
        // activity views.
        popup.findViewById(ResUtils.getIdId("tv_historyAccount")).performClick();
        waitFor(() -> true);
        shot(again.getWindow().getDecorView(), "20_history_accounts");
        android.widget.ListView history = view(again, "lv_account");
        // Builds row 0 with no recycled view and clicks it directly, without relying on the list
        // having laid out its children.
        history.getAdapter().getView(0, null, history).performClick();
        waitFor(() -> true);
        click(again, "btn_enterGame");
        waitFor(again::isFinishing);
        toast();

        step("exit: the player confirms");
        sdk.exit(game, new SDKParams());
        Dialog exit = dialog();
        shot(exit.getWindow().getDecorView(), "21_exit_dialog");
        // Clicks the dialog's confirm button, found by its text.
        clickText(exit.getWindow().getDecorView(), "确定");
        // Waits on the flag the receiver sets in onLogoutSuccess.
        waitFor(() -> loggedOut);
        toast();
    }
}
