/*
 * Runs the forgot-password screen: the user enters a phone number, asks for a verification code,
 * then submits that code together with a new password. The send-code button goes through
 * VerifyCodeController, which reports back through onCodeSending and onSendCodeError. The submit
 * goes through ForgetPasswordController, which answers with showError or onResetSuccess. A
 * CountdownHelper drives the send button: it starts when a request goes out, is reset on a send
 * error and is cancelled when the view is destroyed. After a successful reset the screen goes back
 * and hands the phone number to the login screen when that is the current fragment.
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

import com.brilatra.sdk.d.AccountRecoveryContract;
import com.brilatra.sdk.d.VerifyCodeContract;
import com.brilatra.sdk.core.GlobalContext;
import com.brilatra.sdk.net.params.ResetPasswordParams;
import com.brilatra.sdk.net.params.SendCodeRequest;
import com.brilatra.sdk.i.ForgetPasswordController;
import com.brilatra.sdk.i.VerifyCodeController;
import com.brilatra.sdk.util.ClickGuard;
import com.brilatra.sdk.util.CountdownHelper;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.Validator;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;

/**
 * 忘记密码fragment界面
 */
public class FrgForgetPassword extends FrgBase implements View.OnClickListener, AccountRecoveryContract.AccountRecoveryView, VerifyCodeContract.VerifyCodeView {

    //界面控件的定义
    private EditText accountInput;//手机号对应的控件
    private EditText verifyCodeInput;//手机号码验证码对应的控件
    private EditText passwordInput;//密码对应的控件
    private Button confirmButton;//确定按钮
    private Button sendCodeButton;//发送验证码
    private ImageView showPasswordIcon;//是否显示密码的按钮
    private View backArea;//回退区(标题的回退按钮)
    private TextView titleView;//标题

    /**
     * Both controllers are built with this fragment as their view during field initialisation, so
     * their callbacks reach this instance; the widgets those callbacks touch exist only after
     * onCreateView has run.
     */
    private AccountRecoveryContract.AccountRecoveryPresenter presenter = new ForgetPasswordController(this);
    private VerifyCodeController verifyCodeController = new VerifyCodeController(this);
    /**
     * One parameter object is reused for every submit, and onResetSuccess reads the phone number
     * back from it, so it always holds the values of the last request sent.
     */
    private ResetPasswordParams resetParams = new ResetPasswordParams();//重置密码参数
    private CountdownHelper countdownHelper = new CountdownHelper();//倒计时工具类

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The saved bundle is not passed up, so the base class always starts as if nothing had
        // been saved.
        super.onCreate(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getResId("R.layout.ml_fragment_forget_password"), null);
        initViews(rootView);
        // Each new view starts with the send button in its idle state, because any countdown tied
        // to an earlier view was cancelled in onDestroyView.
        countdownHelper.resetButton(sendCodeButton);//重置按钮状态
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews(View rootView) {
        accountInput = (EditText) rootView.findViewById(ResUtils.getResId("R.id.edit_account"));
        verifyCodeInput = (EditText) rootView.findViewById(ResUtils.getResId("R.id.edit_verifyCode"));
        passwordInput = (EditText) rootView.findViewById(ResUtils.getResId("R.id.edit_password"));
        showPasswordIcon = (ImageView) rootView.findViewById(ResUtils.getResId("R.id.iv_showOrHidePassword"));
        confirmButton = (Button) rootView.findViewById(ResUtils.getResId("R.id.btn_confirm"));
        sendCodeButton = (Button) rootView.findViewById(ResUtils.getResId("R.id.btn_sendVerifyCode"));
        showPasswordIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        backArea = rootView.findViewById(ResUtils.getIdId("lyt_backArea"));
        titleView = (TextView) rootView.findViewById(ResUtils.getIdId("tv_title"));
        titleView.setText(GlobalContext.getContext().getResources().getString(ResUtils.getStringId("ml_forgetPassword")));
        backArea.setOnClickListener(this);

        // This single call flips the icon's initial selected state and sets the matching
        // transformation on the password field; a selected icon means the password is shown as
        // plain text.
        togglePasswordVisibility();//显示或隐藏密码
    }

    @Override
    public void onClick(View view) {
        if (view == showPasswordIcon) {
            togglePasswordVisibility();
        } else if (view == confirmButton) {
            submitReset();//提交重置
        } else if (view == sendCodeButton) {
            sendVerifyCode();//发送验证码
        } else if (view == backArea) {
            resetForm();//返回并清空表单
        }
    }

    /**
     * 返回上一页并清空表单
     */
    private void resetForm() {
        // The fields are cleared after going back; the screen is made anew each time it is shown.
        activity.onBackPressed();
        accountInput.setText("");
        passwordInput.setText("");
        verifyCodeInput.setText("");

    }

    /**
     * 注册验证模块发送验证码
     */
    private void sendVerifyCode() {
        // 快速点击判断
        if (ClickGuard.isFastClick()) {
            // Taps that ClickGuard.isFastClick flags are dropped before anything is cleared or
            // sent.
            return;
        }
        // A code typed for an earlier request is cleared before a new one is asked for.
        verifyCodeInput.setText("");
        //获取输入框中有效的电话号码
        String phoneNum = accountInput.getText().toString().trim();
        //验证是否为空
        if (Validator.isEmpty(phoneNum)) {
            ToastUtil.showToast(ResUtils.getStringId("ml_phone_can_not_be_empty"));
            return;
        }
        // A non-empty number that fails Validator.isPhone sends nothing from here and starts no
        // countdown.
        if (Validator.isPhone(phoneNum)) {
            //封装请求参数
            SendCodeRequest params = new SendCodeRequest();
            params.setType(2);//类型为2(忘记密码)
            params.setPhone(phoneNum);
            verifyCodeController.requestCode(params);//去获取验证码
            // The countdown starts as soon as the request is handed off, not when a reply arrives;
            // onSendCodeError resets the button if sending fails.
            countdownHelper.startCountdown(sendCodeButton);//启动倒计时
        }
    }

    /**
     * 提交重置数据请求
     */
    private void submitReset() {
        // The values are read as typed, without trimming, unlike the phone number in
        // sendVerifyCode.
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        if (Validator.isEmpty(account) || Validator.isEmpty(password) || Validator.isEmpty(verifyCode)) {
            ToastUtil.showToast(ResUtils.getStringId("ml_phone_pwd_verifyCode_can_not_be_empty"));
            return;
        }
        //都不为空时执行重置请求
        if (Validator.isPhone(account) && Validator.checkPassword(password)) {
            // The request is built only when both the phone format and the password rule pass;
            // otherwise nothing is sent from here.
            resetParams.setVerifyCode(verifyCode);
            resetParams.setNewPassword(password);
            resetParams.setPhone(account);
            presenter.resetPassword(resetParams);//请求重置
        }


    }


    /**
     * 密码是否隐藏或显示
     */
    private void togglePasswordVisibility() {
        boolean newState = !showPasswordIcon.isSelected();
        showPasswordIcon.setSelected(newState);
        // A selected icon means plain text: HideReturnsTransformationMethod only alters carriage
        // returns, so the characters stay visible, while PasswordTransformationMethod masks them.
        passwordInput.setTransformationMethod(newState ? HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the transformation changes.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void showError(String error) {
        ToastUtil.showToast(error);
    }

    @Override
    public void onResetSuccess(String message) {
        ToastUtil.showInfoToast(message);//重置成功
        // The hand-off to the login screen needs AtyLoginRegister's fragment switcher; under any
        // other host only the toast appears.
        if(activity instanceof  AtyLoginRegister){
            AtyLoginRegister.FragmentSwitcher fs = ((AtyLoginRegister)activity).getFlowManager();
            // The back step comes before the check below, which then asks the switcher for its
            // current fragment.
            resetForm();//返回并清空表单
            if(fs.getCurrentFragment() instanceof FrgLogin){//若当前界面是登录界面则把登录界面的账号设为当前输入的
                ((FrgLogin)fs.getCurrentFragment()).setPendingAccount(resetParams.getPhone());
            }
        }

    }

    @Override
    public void onDestroyView() {
        // The countdown is cancelled while the send button still belongs to a live view.
        countdownHelper.cancel();//取消倒计时
        super.onDestroyView();
    }


    @Override
    public void onCodeSending() {
        ToastUtil.showInfoToast("验证码发送中,请稍等!");
        // The code field is cleared again as the request starts, so only a code that arrives for
        // this request is typed in.
        verifyCodeInput.setText("");
    }

    @Override
    public void onSendCodeError(String errorMessage) {
        ToastUtil.showToast(errorMessage);
        // The send button is returned to its idle state at once instead of waiting for the
        // countdown to finish.
        countdownHelper.resetButton(sendCodeButton);//重置按钮状态
    }

}
