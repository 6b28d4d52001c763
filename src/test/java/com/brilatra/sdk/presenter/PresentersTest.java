package com.brilatra.sdk.presenter;

import static com.brilatra.sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.contract.ModifyPasswordContract;
import com.brilatra.sdk.contract.QuickRegisterContract;
import com.brilatra.sdk.d.AccountRecoveryContract;
import com.brilatra.sdk.d.VerifyCodeContract;
import com.brilatra.sdk.i.ForgetPasswordController;
import com.brilatra.sdk.i.VerifyCodeController;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.net.params.RegisterParams;
import com.brilatra.sdk.net.params.ResetPasswordParams;
import com.brilatra.sdk.net.params.SendCodeRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The presenters' error paths that no screen test reaches; each view writes what it is told. */
public class PresentersTest extends SdkTestBase {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> told = new ArrayList<>();

    private void waitTold(int count) {
        // At least, not exactly, the count, so a later message cannot make the wait hang.
        waitFor(() -> told.size() >= count);
    }

    @Test
    public void sendCodeAndResetFailuresReachTheViews() {
        // Appends the last eight digits of nanoTime, zero-padded, to 139: nanoTime 1234567890123
        // gives 67890123 and the number 13967890123, eleven digits that no earlier run is likely
        // to have registered.
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        SendCodeRequest codeRequest = new SendCodeRequest();
        codeRequest.setType(2);
        codeRequest.setPhone(phone);
        new VerifyCodeController(new VerifyCodeContract.VerifyCodeView() {
            @Override
            public void onCodeSending() {
                told.add("sending");
            }

            @Override
            public void onSendCodeError(String errorMessage) {
                told.add("code error " + errorMessage);
            }
        }).requestCode(codeRequest);
        // Two messages are expected: sending first, then the error.
        waitTold(2);

        ResetPasswordParams reset = new ResetPasswordParams();
        reset.setPhone(phone);
        reset.setNewPassword("second2");
        // An invalid code makes the reset fail at the verify-code check, the third message
        // asserted below.
        reset.setVerifyCode("wrong");
        new ForgetPasswordController(new AccountRecoveryContract.AccountRecoveryView() {
            @Override
            public void showError(String error) {
                told.add("reset error " + error);
            }

            @Override
            public void onResetSuccess(String message) {
                told.add("reset");
            }
        }).resetPassword(reset);
        waitTold(3);
        // The exact order shows the code error came after sending, and the reset error came only
        // after both.
        assertEquals("[sending, code error 账号不存在, reset error 验证码错误]", told.toString());
    }

    @Test
    public void modifyPasswordChecksTheOldOne() {
        RegisterParams register = new RegisterParams();
        register.setPassword("pass123");
        new QuickRegisterPresenterImpl(new QuickRegisterContract.QuickRegisterView() {
            @Override
            public void onRegisterError(String error) {
                told.add("error " + error);
            }

            @Override
            public void onRegisterSuccess(String account) {
                told.add(account);
            }
        }).register(register);
        // The next lines read the user id from AccountManager, so they rely on this registration
        // having made the new account the current one.
        waitTold(1);
        ResetPasswordParams params = new ResetPasswordParams();
        params.setUserId(AccountManager.getAccountInfo().getUserId());
        // The old password differs from the registered pass123, so the modify request must fail.
        params.setOldPassword("nope12");
        params.setNewPassword("newpass1");
        new ModifyPasswordPresenterImpl(new ModifyPasswordContract.ModifyPasswordView() {
            @Override
            public void onModifySuccess(String account) {
                told.add("modified " + account);
            }

            @Override
            public void onModifyFailed(String error) {
                told.add("failed " + error);
            }
        }).modifyPassword(params);
        waitTold(2);
        // Index 1 skips the register message; only the modify result is asserted.
        assertEquals("failed 原密码错误", told.get(1));
    }
}
