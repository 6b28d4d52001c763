/*
 * Registers an account with a phone number, an SMS verification code and a password. Taps are
 * routed through one onClick: the send-code button asks VerifyCodeController for a code and starts
 * the button countdown, and the register button hands the parameters to the presenter. The
 * controller and presenter report back through the view callbacks below. A send error re-enables
 * the code button, and a successful registration finishes the hosting activity. The countdown
 * timer is cancelled when the view is destroyed.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilatra.sdk.contract.QuickRegisterContract;
import com.brilatra.sdk.d.VerifyCodeContract;
import com.brilatra.sdk.i.VerifyCodeController;
import com.brilatra.sdk.net.params.RegisterParams;
import com.brilatra.sdk.net.params.SendCodeRequest;
import com.brilatra.sdk.presenter.QuickRegisterPresenterImpl;
import com.brilatra.sdk.util.CountdownHelper;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.Validator;

/**
 * 手机号注册: phone, SMS code and password; a registered account is logged in and the flow closes.
 */
public class FrgRegister extends FrgBase implements View.OnClickListener, QuickRegisterContract.QuickRegisterView, VerifyCodeContract.VerifyCodeView {

    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private ImageView showPasswordIcon;
    private Button sendCodeButton;
    private Button registerButton;
    private View backArea;
    /**
     * The presenter and code controller are created with this fragment as their view, so their
     * results come back through the callback methods of this class.
     */
    private QuickRegisterContract.QuickRegisterPresenter presenter = new QuickRegisterPresenterImpl(this);
    private VerifyCodeController verifyCodeController = new VerifyCodeController(this);
    private CountdownHelper countdownHelper = new CountdownHelper();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_register"), null);
        phoneInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_account"));
        verifyCodeInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_verifyCode"));
        passwordInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_password"));
        showPasswordIcon = (ImageView) rootView.findViewById(ResUtils.getIdId("iv_showOrHidePassword"));
        sendCodeButton = (Button) rootView.findViewById(ResUtils.getIdId("btn_sendVerifyCode"));
        registerButton = (Button) rootView.findViewById(ResUtils.getIdId("btn_register"));
        backArea = rootView.findViewById(ResUtils.getIdId("lyt_backArea"));
        ((TextView) rootView.findViewById(ResUtils.getIdId("tv_title"))).setText(ResUtils.getString("ml_phoneNumberRegister"));
        showPasswordIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        backArea.setOnClickListener(this);
        // Puts the code button into its enabled, idle state when the view is built.
        countdownHelper.resetButton(sendCodeButton);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view == showPasswordIcon) {
            // The icon's selected state holds the toggle: selected means the password is shown as
            // plain text, unselected means it is masked.
            boolean shown = !showPasswordIcon.isSelected();
            showPasswordIcon.setSelected(shown);
            passwordInput.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance() :
                    PasswordTransformationMethod.getInstance());
        } else if (view == sendCodeButton) {
            String phone = phoneInput.getText().toString().trim();
            // An empty phone number gets a toast. A non-empty number that fails Validator.isPhone
            // sends no request and starts no countdown from here.
            if (Validator.isEmpty(phone)) {
                ToastUtil.showToast(ResUtils.getStringId("ml_phone_can_not_be_empty"));
            } else if (Validator.isPhone(phone)) {
                SendCodeRequest params = new SendCodeRequest();
                params.setType(1);//类型为1(注册)
                params.setPhone(phone);
                verifyCodeController.requestCode(params);
                // The countdown starts as soon as the request is issued, without waiting for its
                // result; onSendCodeError undoes it if sending fails.
                countdownHelper.startCountdown(sendCodeButton);
            }
        } else if (view == registerButton) {
            String phone = phoneInput.getText().toString().trim();
            String code = verifyCodeInput.getText().toString().trim();
            // Unlike the phone number and the code, the password is not trimmed, so leading or
            // trailing spaces become part of it.
            String password = passwordInput.getText().toString();
            if (Validator.isEmpty(phone) || Validator.isEmpty(code) || Validator.isEmpty(password)) {
                ToastUtil.showToast(ResUtils.getStringId("ml_phone_pwd_verifyCode_can_not_be_empty"));
            } else if (Validator.isPhone(phone) && Validator.checkPassword(password)) {
                RegisterParams params = new RegisterParams();
                params.setPhone(phone);
                params.setVerifyCode(code);
                params.setPassword(password);
                presenter.register(params);
            }
        } else if (view == backArea) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onCodeSending() {
        ToastUtil.showInfoToast("验证码发送中,请稍等!");
    }

    @Override
    public void onSendCodeError(String errorMessage) {
        ToastUtil.showToast(errorMessage);
        // Cancels the running countdown and restores the button's original text so that a new code
        // can be requested straight away.
        countdownHelper.resetButton(sendCodeButton);
    }

    @Override
    public void onRegisterError(String error) {
        ToastUtil.showToast(error);
    }

    @Override
    public void onRegisterSuccess(String account) {
        ToastUtil.showTip(account);
        // A successful registration closes the whole hosting activity, not just this page.
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled first so that its ticks stop updating the button of a view that
        // is being torn down.
        countdownHelper.cancel();
        super.onDestroyView();
    }
}
