package com.brilatra.sdk.ui;

import static com.brilatra.sdk.ui.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Test
    public void quickRegisterShowsAccountAndCloses() throws Exception {
        Activity game = initGame();
        MLWSdk.defaultSdk().login(game, new SDKParams());
        waitFor(() -> true);
        AtyLoginRegister login = next(game, AtyLoginRegister.class);
        click(login, "tv_oneKeyRegister");
        type(login, "edit_password", "abc123");
        click(login, "btn_register");
        waitFor(login::isFinishing);
        assertTrue(AccountManager.isLoggedIn());
    }
}
