/*
 * Binds a phone number to the signed-in account inside the user centre. A send tap asks
 * VerifyCodeController for an SMS code of type 3 and starts the button countdown at once. The
 * controller reports back through onCodeSending and onSendCodeError, and an error stops the
 * countdown. A bind tap posts phone and code to the server; on success the cached account is
 * marked phoneBound and the host's back handling leaves this screen.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.d.VerifyCodeContract;
import com.brilatra.sdk.i.VerifyCodeController;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.SendCodeRequest;
import com.brilatra.sdk.util.CountdownHelper;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ThreadUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.Validator;

/**
 * 绑定手机: phone and SMS code; a bound account goes back to the personal centre.
 */
public class FrgBindPhone extends FrgUserCenterTitleBase implements View.OnClickListener, VerifyCodeContract.VerifyCodeView {

    private EditText phoneInput;
    private EditText verifyCodeInput;
    private Button sendCodeButton;
    private Button bindButton;
    /**
     * Made with the fragment and given this fragment as its view, so the controller's callbacks
     * reach this fragment.
     */
    private VerifyCodeController verifyCodeController = new VerifyCodeController(this);
    private CountdownHelper countdownHelper = new CountdownHelper();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_bind_phone"), null);
        initTitle(rootView, "ml_bind_phone", true);
        phoneInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_account"));
        verifyCodeInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_verifyCode"));
        sendCodeButton = (Button) rootView.findViewById(ResUtils.getIdId("btn_sendVerifyCode"));
        bindButton = (Button) rootView.findViewById(ResUtils.getIdId("btn_bind"));
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // The view is rebuilt each time the fragment returns, so the new button starts from its
        // idle state.
        countdownHelper.resetButton(sendCodeButton);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed once for both buttons, so spaces around the number are dropped.
        String phone = phoneInput.getText().toString().trim();
        if (v == sendCodeButton) {
            if (Validator.isEmpty(phone)) {
                ToastUtil.showToast(ResUtils.getStringId("ml_phone_can_not_be_empty"));
            } else if (Validator.isPhone(phone)) {
                SendCodeRequest params = new SendCodeRequest();
                params.setType(3);//类型为3(绑定手机)
                params.setPhone(phone);
                verifyCodeController.requestCode(params);
                // The countdown starts without waiting for the reply; onSendCodeError resets the
                // button if sending fails.
                countdownHelper.startCountdown(sendCodeButton);
            }
        } else if (v == bindButton) {
            String code = verifyCodeInput.getText().toString().trim();
            // Only emptiness is checked before binding; the phone's format isn't checked again
            // here.
            if (Validator.isEmpty(phone) || Validator.isEmpty(code)) {
                ToastUtil.showToast(ResUtils.getStringId("ml_phone_verifyCode_can_not_be_empty"));
            } else {
                bind(phone, code);
            }
        }
    }

    private void bind(String phone, String code) {
        AppInfoManager.getInstance().bindPhone(phone, code, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                AccountInfo accountInfo = AccountManager.getAccountInfo();
                // The cached account is changed and then written back through setAccountInfo with
                // the bound flag set.
                accountInfo.put("phoneBound", true);
                AccountManager.setAccountInfo(accountInfo);
                ToastUtil.showTip("绑定成功!");
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Back goes through the activity's onBackPressed, which in the user centre
                        // pops the me tab's child screen; it is posted to the UI thread because
                        // the callback may run elsewhere.
                        activity.onBackPressed();
                    }
                });
            }

            @Override
            public void onError(RequestError error) {
                ToastUtil.showToast(error.getMessage());
            }
        });
    }

    @Override
    public void onCodeSending() {
        ToastUtil.showInfoToast("验证码发送中,请稍等!");
    }

    @Override
    public void onSendCodeError(String errorMessage) {
        ToastUtil.showToast(errorMessage);
        countdownHelper.resetButton(sendCodeButton);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the view goes, so it doesn't keep updating a button that is
        // no longer shown.
        countdownHelper.cancel();
        super.onDestroyView();
    }
}
