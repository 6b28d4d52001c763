/*
 * Builds an account-error dialog from the ml_dialog_account_error layout in the ml_dialog style;
 * its confirm button only closes it, and showDialog just shows it.
 */
package com.brilatra.sdk.ui.b;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brilatra.sdk.util.ResUtils;

/**
 * 账号异常提示: shown when the login answers status 6.
 */
public class LoginErrorDialog extends Dialog {

    public LoginErrorDialog(Activity activity) {
        super(activity, ResUtils.getStyleId("ml_dialog"));
        setContentView(ResUtils.getLayoutId(activity, "ml_dialog_account_error"));
        findViewById(ResUtils.getIdId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog() {
        show();
    }
}
