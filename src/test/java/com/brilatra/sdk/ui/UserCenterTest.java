/*
 * Drives the user centre opened by MLWSdk.showUserCenter through its gift, wallet and me tabs, as
 * a player taps them. It checks toasts, view visibility, texts and the stored account state.
 * openCenter registers and logs in a fresh account, keeps the game activity and account name in
 * fields, and waits until the gift list has rows and the network error tip is gone. Some tests
 * change shared state first: AppInfoManager.hostList, server.giftsOffered, the saved init config
 * or the stored account info. Gift rows are reached through the list adapter, so getGift clicks a
 * row view that the adapter builds rather than one on screen.
 */
package com.brilatra.sdk.ui;

import static com.brilatra.sdk.ui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.core.Environment;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.response.GiftItem;
import com.brilatra.sdk.net.response.LoginResponse;
import com.brilatra.sdk.record.NoticeTracker;
import com.brilatra.sdk.ui.activity.AtyUserCenter;
import com.brilatra.sdk.ui.fragment.FrgGift;
import com.brilatra.sdk.util.ResUtils;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** The user centre's tabs, driven as a player does, against the sign-in stand-in. */
public class UserCenterTest extends SdkTestBase {
    /**
     * Set by openCenter or by a test's own setup; the me-tab tests compare the screen against
     * account.
     */
    private Activity game;
    private String account;

    /** Logs a new account in and opens the user centre on its gift list. */
    private AtyUserCenter openCenter() throws Exception {
        account = register("abc123");
        game = initGame();
        login(game, account, "abc123");
        MLWSdk.defaultSdk().showUserCenter(game);
        AtyUserCenter center = next(game, AtyUserCenter.class);
        // The list must have rows and the error tip must be hidden, so a failed first load does
        // not pass as ready.
        waitFor(() -> gifts(center).getCount() > 0 && !view(center, "tipv_netError").isShown());
        return center;
    }

    private static ListView gifts(Activity center) {
        return view(center, "lv_gift");
    }

    /** Taps the get button of the gift row at the position. */
    private static void getGift(Activity center, int position) {
        ListView list = gifts(center);
        // getView with a null convertView builds a new row, so the click reaches whatever listener
        // the adapter binds for that position.
        list.getAdapter().getView(position, null, list).findViewById(ResUtils.getIdId("btn_getGift")).performClick();
    }

    @Test
    public void userCenterNeedsInitAndLogin() throws Exception {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        MLWSdk.defaultSdk().showUserCenter(plain);
        // A plain activity with no initSdk call must be refused with the not-initialized toast.
        waitFor(() -> "SDK未初始化完成!".equals(ShadowToast.getTextOfLatestToast()));
        MLWSdk.defaultSdk().showUserCenter(initGame());
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal may start an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void giftDetailReceivesAndCloses() throws Exception {
        AtyUserCenter center = openCenter();
        // The default gift list has three rows and shows the gift tip icon.
        assertEquals(3, gifts(center).getCount());
        assertEquals(View.VISIBLE, view(center, "iv_giftTip").getVisibility());
        // Tapping row 0 opens the detail view inside the same activity and changes its title.
        gifts(center).performItemClick(null, 0, 0);
        assertEquals("礼包详情", text(center, "tv_title"));
        click(center, "btn_getGift");
        waitFor(() -> text(center, "tv_giftCode").length() > 0);
        // Back closes only the detail view; the title returns and the activity stays open.
        back(center);
        assertFalse(view(center, "v_giftDetail").isShown());
        assertEquals("礼包", text(center, "tv_title"));
        assertFalse(center.isFinishing());
    }

    @Test
    public void giftTakenElsewhereAnswers33() throws Exception {
        AtyUserCenter center = openCenter();
        final boolean[] taken = new boolean[1];
        // Claims gift id 2 outside the screen, so the row at position 1, which the test pairs with
        // that gift, is already taken when tapped.
        AppInfoManager.getInstance().receiveGift("2", new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                taken[0] = true;
            }

            @Override
            public void onError(RequestError error) {
            }
        });
        waitFor(() -> taken[0]);
        getGift(center, 1);
        waitFor(() -> "该礼包已领取".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = gifts(center);
        // A freshly built row must now show its get button disabled.
        assertFalse(list.getAdapter().getView(1, null, list).findViewById(ResUtils.getIdId("btn_getGift")).isEnabled());
    }

    @Test
    public void giftListNetworkErrorRetries() throws Exception {
        account = register("abc123");
        game = initGame();
        login(game, account, "abc123");
        // Uses a single host on port 1 of the local address, and the test expects the list load to
        // fail and show the retry tip.
        AppInfoManager.hostList = new ArrayList<>(Arrays.asList("http://127.0.0.1:1"));
        MLWSdk.defaultSdk().showUserCenter(game);
        AtyUserCenter center = next(game, AtyUserCenter.class);
        View tip = view(center, "tipv_netError");
        waitFor(() -> tip.isShown() && ((TextView) tip.findViewById(ResUtils.getIdId("tv_content"))).getText().toString().equals("网络错误，点击重试"));
        // Restores the environment's host list before tapping the tip, so the retry loads the
        // three gifts.
        AppInfoManager.hostList = Environment.OUTER_TEST;
        click(center, "tipv_netError");
        waitFor(() -> gifts(center).getCount() == 3 && !view(center, "tipv_netError").isShown());
    }

    @Test
    public void noGiftsShowsTheEmptyTip() throws Exception {
        account = register("abc123");
        game = initGame();
        login(game, account, "abc123");
        // The server object offers no gifts, so only the empty tip should show and the list stays
        // at zero rows.
        server.giftsOffered = false;
        MLWSdk.defaultSdk().showUserCenter(game);
        AtyUserCenter center = next(game, AtyUserCenter.class);
        waitFor(() -> view(center, "tv_noGiftTip").isShown());
        assertEquals(0, gifts(center).getCount());
    }

    @Test
    public void downloadableGiftDownloadsThenInstalls() throws Exception {
        AtyUserCenter center = openCenter();
        // the download waits until another gift is picked
        CountDownLatch picked = new CountDownLatch(1);
        // Port 0 picks a free port. The handler holds each request until the latch opens, then
        // answers 200.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                picked.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        slow.start();
        // Reads the saved init config, or an empty object if there is none, and persists it again
        // with downloadUrl pointing at the held server.
        JSONObject config = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("mlw_config", Context.MODE_PRIVATE).getString("init", "{}"));
        new LoginResponse(config.put("downloadUrl", "http://127.0.0.1:" + slow.getAddress().getPort() + "/gamecenter.apk")).persist();
        // Row 2 is downloadable, so tapping get shows the download tip.
        getGift(center, 2);
        assertTrue(view(center, "tipv_giftDownload").isShown());
        click(center, "tipv_giftDownload");
        ((FrgGift) center.getFragmentManager().findFragmentById(ResUtils.getIdId("fly_container")))
                .onGiftSelected(GiftItem.parse("{\"gifts\":[{\"id\":\"9\",\"type\":1,\"downloadable\":true}]}").get(0));
        // Another gift (id 9) was picked while the download was held, and only now is the response
        // released.
        picked.countDown();
        // peekNextStartedActivity leaves the intent in place; the wait ends on an intent with the
        // APK MIME type.
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && "application/vnd.android.package-archive".equals(intent.getType());
        });
        slow.stop(0);
        // The install log must name gift 3, the one whose download started, not the gift picked
        // afterwards.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("install gift 3 from ")));
    }

    @Test
    public void walletShowsBalanceAndRechargeIsUnpaid() throws Exception {
        AtyUserCenter center = openCenter();
        click(center, "rbtn_recharge");
        // The wallet tab is expected to show a zero balance and the logged-in account name.
        waitFor(() -> text(center, "tv_ml_balance").equals("0"));
        assertTrue(text(center, "tv_account").contains(account));
        click(center, "btn_recharge");
        click(center, "btn_submit_order");
        // Submitting a recharge order ends unpaid, and back returns to the wallet page with its
        // recharge button.
        waitFor(() -> text(center, "tv_payway").contains("订单未支付"));
        back(center);
        assertNotNull(view(center, "btn_recharge"));
    }

    @Test
    public void meShowsUserVersionAndAutoLogin() throws Exception {
        AtyUserCenter center = openCenter();
        click(center, "rbtn_me");
        // The me tab shows the stored user id and the SDK version text.
        assertEquals(AccountManager.getAccountInfo().getUserId(), text(center, "tv_userId"));
        assertEquals("V1.0.4 外测", text(center, "tv_sdkVersion"));
        CheckBox autoLogin = view(center, "switch_autoLogin");
        assertTrue(autoLogin.isChecked());
        // Auto-login starts on, and one tap must turn it off in NoticeTracker for this account.
        autoLogin.performClick();
        assertFalse(NoticeTracker.getInstance().isAutoLogin(account));
    }

    @Test
    public void hostedAccountCannotBeEdited() throws Exception {
        AtyUserCenter center = openCenter();
        AccountInfo info = AccountManager.getAccountInfo();
        // Marks the stored account info as hosted. Editing the nickname must then be refused with
        // a toast while the me page stays.
        info.put("hosted", true);
        AccountManager.setAccountInfo(info);
        click(center, "rbtn_me");
        click(center, "llyt_nickName");
        waitFor(() -> "托管订单的账号信息无法修改!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(view(center, "tv_userId"));
    }

    @Test
    public void nickNameIsSavedAndShown() throws Exception {
        AtyUserCenter center = openCenter();
        click(center, "rbtn_me");
        click(center, "llyt_nickName");
        type(center, "edit_nickName", "骑士王");
        click(center, "btn_save");
        // Waits until the nickname view exists on the current page and shows the saved name.
        waitFor(() -> view(center, "tv_nickName") != null && text(center, "tv_nickName").equals("骑士王"));
    }

    @Test
    public void modifyPasswordInTwoSteps() throws Exception {
        AtyUserCenter center = openCenter();
        click(center, "rbtn_me");
        click(center, "llyt_modifyPassword");
        type(center, "edit_password", "wrong99");
        click(center, "btn_confirm");
        // A wrong old password shows the error tip.
        waitFor(() -> view(center, "tv_oldPwdErrorTip").isShown());
        type(center, "edit_password", "abc123");
        // Retyping hides the tip at once, before any new confirm.
        assertFalse(view(center, "tv_oldPwdErrorTip").isShown());
        click(center, "btn_confirm");
        // The right old password moves on to the second step, where the new password is entered
        // twice.
        waitFor(() -> view(center, "lyt_step2").isShown());
        type(center, "edit_new_password", "new456");
        type(center, "edit_new_password_again", "new456");
        click(center, "btn_confirm");
        waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()) && view(center, "tv_userId") != null);
    }

    @Test
    public void certificationIsSentAndShown() throws Exception {
        AtyUserCenter center = openCenter();
        click(center, "rbtn_me");
        click(center, "llyt_certification");
        type(center, "edit_name", "张三");
        // The 18-character number is shown masked: the first three and last four stay and the
        // eleven between become asterisks, giving 110***********1234.
        type(center, "edit_certificationNumber", "110101199003071234");
        click(center, "btn_confirm");
        waitFor(() -> view(center, "lyt_showInfo").isShown());
        assertEquals("张三", text(center, "tv_name"));
        assertEquals("110***********1234", text(center, "tv_certificationNumber"));
        // The stored account must also be marked certified.
        assertTrue(AccountManager.getAccountInfo().isCertified());
    }

    @Test
    public void bindPhoneThenBlocked() throws Exception {
        AtyUserCenter center = openCenter();
        click(center, "rbtn_me");
        click(center, "llyt_modifyPhone");
        type(center, "edit_account", "13800000003");
        click(center, "btn_sendVerifyCode");
        waitFor(() -> server.lastCode("13800000003") != null);
        type(center, "edit_verifyCode", server.lastCode("13800000003"));
        click(center, "btn_bind");
        // Binding returns to the me page and marks the phone bound, so a second tap on the phone
        // row is refused with a toast.
        waitFor(() -> view(center, "llyt_modifyPhone") != null);
        assertTrue(AccountManager.isPhoneBound());
        click(center, "llyt_modifyPhone");
        waitFor(() -> "您已经绑定手机!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void contactUsShowsTheService() throws Exception {
        AtyUserCenter center = openCenter();
        click(center, "rbtn_me");
        click(center, "iv_contactUs");
        assertEquals("QQ: 800000000", text(center, "tv_serviceQQ"));
    }

    @Test
    public void switchAccountLogsOutAndCloses() throws Exception {
        AtyUserCenter center = openCenter();
        click(center, "rbtn_me");
        // One click on switch account must both finish the centre and end the session.
        click(center, "btn_switchAccount");
        assertTrue(center.isFinishing());
        assertFalse(AccountManager.isLoggedIn());
    }
}
