package com.brilatra.sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.config.PayConfig;
import com.brilatra.sdk.contract.ModifyPasswordContract;
import com.brilatra.sdk.contract.PaymentContract;
import com.brilatra.sdk.contract.QuickRegisterContract;
import com.brilatra.sdk.d.AccountRecoveryContract;
import com.brilatra.sdk.d.GiftContract;
import com.brilatra.sdk.d.VerifyCodeContract;
import com.brilatra.sdk.i.ForgetPasswordController;
import com.brilatra.sdk.i.GiftController;
import com.brilatra.sdk.i.VerifyCodeController;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCallbacksTest.Recorder;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.LoginParams;
import com.brilatra.sdk.net.params.RegisterParams;
import com.brilatra.sdk.net.params.ResetPasswordParams;
import com.brilatra.sdk.net.params.SendCodeRequest;
import com.brilatra.sdk.net.response.GiftEvent;
import com.brilatra.sdk.net.response.GiftItem;
import com.brilatra.sdk.open.PayInfo;
import com.brilatra.server.BillingStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The screens' presenters against the sign-in stand-in; each view writes what it is told. */
public class PresentersTest extends SdkTestBase {
    private final List<String> told = new ArrayList<>();

    private void waitTold(int count) throws Exception {
        await(() -> told.size() >= count);
    }

    /** Calls the server directly and waits: the reply's data, or "error <code>". */
    private String call(java.util.function.Consumer<RequestCallback> request) throws Exception {
        final String[] reply = new String[1];
        request.accept(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onError(RequestError error) {
                reply[0] = "error " + error.getCode();
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    private String quickRegister() throws Exception {
        new QuickRegisterPresenterImpl(new QuickRegisterContract.QuickRegisterView() {
            @Override
            public void onRegisterError(String error) {
                told.add("error " + error);
            }

            @Override
            public void onRegisterSuccess(String account) {
                told.add(account);
            }
        }).register(params("pass123"));
        waitTold(told.size() + 1);
        return told.get(told.size() - 1);
    }

    private static RegisterParams params(String password) {
        RegisterParams params = new RegisterParams();
        params.setPassword(password);
        return params;
    }

    @Test
    public void quickRegisterMakesAnAccountAndSignsItIn() throws Exception {
        Recorder game = new Recorder("game");
        MLWSdk.defaultSdk().registerSDKEventReceiver(game);
        try {
            String tip = quickRegister();
            assertTrue(tip, tip.endsWith(AccountManager.getAccountInfo().getAccount()));
            assertTrue(AccountManager.isLoggedIn());
            await(() -> game.events.contains("game:login"));
        } finally {
            MLWSdk.defaultSdk().unregisterSDKEventReceiver(game);
        }
    }

    @Test
    public void sendCodeAndResetPassword() throws Exception {
        VerifyCodeContract.VerifyCodeView codeView = new VerifyCodeContract.VerifyCodeView() {
            @Override
            public void onCodeSending() {
                told.add("sending");
            }

            @Override
            public void onSendCodeError(String errorMessage) {
                told.add("code error " + errorMessage);
            }
        };
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        SendCodeRequest codeRequest = new SendCodeRequest();
        codeRequest.setType(2);
        codeRequest.setPhone(phone);
        new VerifyCodeController(codeView).requestCode(codeRequest);
        waitTold(2);
        assertEquals("[sending, code error 账号不存在]", told.toString());

        // A phone account, registered with a code the stand-in printed.
        SendCodeRequest registerCode = new SendCodeRequest();
        registerCode.setType(1);
        registerCode.setPhone(phone);
        call(cb -> AppInfoManager.getInstance().sendCode(registerCode, cb));
        RegisterParams register = params("first1");
        register.setPhone(phone);
        register.setVerifyCode(server.lastCode(phone));
        call(cb -> AppInfoManager.getInstance().register(register, cb));

        new VerifyCodeController(codeView).requestCode(codeRequest);
        await(() -> server.lastCode(phone) != null);
        AccountRecoveryContract.AccountRecoveryView resetView = new AccountRecoveryContract.AccountRecoveryView() {
            @Override
            public void showError(String error) {
                told.add("reset error " + error);
            }

            @Override
            public void onResetSuccess(String message) {
                told.add("reset");
            }
        };
        ResetPasswordParams reset = new ResetPasswordParams();
        reset.setPhone(phone);
        reset.setNewPassword("second2");
        reset.setVerifyCode("wrong");
        new ForgetPasswordController(resetView).resetPassword(reset);
        waitTold(4);
        reset.setVerifyCode(server.lastCode(phone));
        new ForgetPasswordController(resetView).resetPassword(reset);
        waitTold(5);
        assertEquals("[sending, code error 账号不存在, sending, reset error 验证码错误, reset]", told.toString());
        LoginParams login = new LoginParams();
        login.setAccount(phone);
        login.setPassword("second2");
        assertTrue(call(cb -> AppInfoManager.getInstance().login(login, cb)).contains(phone));
    }

    @Test
    public void modifyPasswordChecksTheOldOne() throws Exception {
        quickRegister();
        ModifyPasswordContract.ModifyPasswordView view = new ModifyPasswordContract.ModifyPasswordView() {
            @Override
            public void onModifySuccess(String account) {
                told.add("modified " + account);
            }

            @Override
            public void onModifyFailed(String error) {
                told.add("failed " + error);
            }
        };
        String oldHash = AccountManager.getAccountInfo().getPassword();
        ResetPasswordParams params = new ResetPasswordParams();
        params.setUserId(AccountManager.getAccountInfo().getUserId());
        params.setOldPassword("nope12");
        params.setNewPassword("newpass1");
        new ModifyPasswordPresenterImpl(view).modifyPassword(params);
        waitTold(2);
        params.setOldPassword("pass123");
        new ModifyPasswordPresenterImpl(view).modifyPassword(params);
        waitTold(3);
        assertEquals("failed 原密码错误", told.get(1));
        assertEquals("modified " + AccountManager.getAccountInfo().getAccount(), told.get(2));
        assertNotEquals(oldHash, AccountManager.getAccountInfo().getPassword());
    }

    @Test
    public void refreshReadsNicknameAndBalance() throws Exception {
        quickRegister();
        call(cb -> AppInfoManager.getInstance().updateNickName("骑士", cb));
        PayInfo recharge = new PayInfo();
        recharge.setCpOrderId("r1");
        recharge.setProductName("黑豆");
        recharge.setPrice(600);
        recharge.setExtra("blackBean");
        String orderId = new JSONObject(call(cb -> AppInfoManager.getInstance().createOrder(recharge, cb))).getString("orderId");
        BillingStandIn.setPaying(true);
        try {
            call(cb -> AppInfoManager.getInstance().payOrder(orderId, "alipay", cb));
        } finally {
            BillingStandIn.setPaying(false);
        }
        new PaymentPresenterImpl(new PaymentContract.PaymentView() {
            @Override
            public void onRefreshSuccess() {
                told.add("refreshed");
            }

            @Override
            public void onRefreshFailed(String error) {
                told.add("failed " + error);
            }
        }).refresh(PayConfig.blackBean, PayConfig.nickName);
        waitTold(2);
        assertEquals("refreshed", told.get(1));
        assertEquals("骑士", AccountManager.getAccountInfo().getNickName());
        assertEquals(6, AccountManager.getAccountInfo().getBalance());
    }

    @Test
    public void giftsLoadAndAGiftIsReceivedOnce() throws Exception {
        quickRegister();
        final List<GiftItem.GiftEntry> loaded = new ArrayList<>();
        GiftContract.GiftView view = new GiftContract.GiftView() {
            @Override
            public void onGiftsLoaded(List<GiftItem.GiftEntry> gifts) {
                loaded.addAll(gifts);
                told.add("loaded");
            }

            @Override
            public void onLoadFailed(String errorMessage) {
                told.add("load failed");
            }

            @Override
            public void onGiftEvent(GiftEvent event) {
                told.add("received");
            }

            @Override
            public void onGiftError(String errorMessage, Integer code) {
                told.add("error " + code);
            }
        };
        GiftController controller = new GiftController(view);
        controller.loadGifts();
        waitTold(2);
        GiftItem.GiftEntry gift = loaded.get(0);
        controller.receiveGift(gift);
        waitTold(3);
        controller.receiveGift(gift);
        waitTold(4);
        assertEquals("[" + told.get(0) + ", loaded, received, error 33]", told.toString());
        assertTrue(gift.isReceived());
    }

    @Test
    public void exitLogsOutOnTheServer() throws Exception {
        quickRegister();
        String token = AccountManager.getToken();
        Recorder game = new Recorder("game");
        MLWSdk.defaultSdk().registerSDKEventReceiver(game);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MLWSdk.defaultSdk().exit(activity, null);
            await(() -> ShadowDialog.getLatestDialog() != null);
            ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            ViewGroup column = (ViewGroup) content.getChildAt(0);
            ((ViewGroup) column.getChildAt(column.getChildCount() - 1)).getChildAt(1).performClick();
            await(() -> game.events.contains("game:logout"));
            assertEquals(null, AccountManager.getAccountInfo());
            AccountManager.setSessionToken(token);
            assertEquals("error 10", call(cb -> AppInfoManager.getInstance().getGifts(cb)));
        } finally {
            MLWSdk.defaultSdk().unregisterSDKEventReceiver(game);
        }
    }
}
