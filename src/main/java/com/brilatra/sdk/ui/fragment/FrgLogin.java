/*
 * Runs the account login screen: it fills in a remembered or handed-over account, checks the input
 * and sends a login request, then closes the host activity on success. A password stored as a hash
 * is shown as a mask of asterisks while the hash itself sits in the password field's tag, and
 * loginParams' md5 flag tells doLogin which of the two to read. Two text watchers, attached in
 * onResume and removed in onDestroyView, clear the password when the account changes and drop the
 * mask as soon as a masked password is edited. Other screens pass values in through
 * setPendingAccount or fillAccount, and onViewStateRestored writes them into the fields.
 */
package com.brilatra.sdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.net.params.LoginParams;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.Logger2;
import com.brilatra.sdk.util.LogHelper;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.Validator;
import com.brilatra.sdk.j.a.ImageLoader;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.ui.b.AccountListPopup;
import com.brilatra.sdk.ui.b.LoginErrorDialog;
import com.brilatra.sdk.ui.dialog.LoginRequest;

/**
 * 登录界面
 */
public class FrgLogin extends FrgBase implements View.OnClickListener, AccountListPopup.AccountListListener {

    /**
     * Created on first use in showAccountList and reused after that.
     */
    private AccountListPopup accountListPopup = null;//账号列表的弹框

    //页面顶部的logo图标
    private ImageView logoView;

    //账号输入框和密码输入框
    private EditText accountInput;
    private EditText passwordInput;
    //登录确定按钮
    private Button loginButton;
    //忘记密码
    private TextView forgetPasswordLink;
    //手机号注册
    private TextView phoneRegisterLink;
    //一键注册
    private TextView oneKeyRegisterLink;
    //权限获取提示的按钮
    private TextView permissionLink;
    //右侧打开账号列表的箭头
    private ImageView accountArrow;
    //账号和密码控件的横向分割线控件
    private View splitLine;
    //显示账号列表时隐藏的区域
    private View hideArea;
    //对应账号输入框的叉号，点击可清空账号输入框
    private ImageView clearButton;
    //登录请求参数
    private LoginParams loginParams = new LoginParams();
    //登录错误提示框
    private LoginErrorDialog loginErrorDialog;
    /**
     * Lets onActivityCreated fill in the saved account only the first time, so later view rebuilds
     * keep whatever the pending values bring.
     */
    private boolean firstActivityCreated = true;
    //待填充的账号密码
    private String pendingPassword = null;
    /**
     * onViewStateRestored writes pending values into the fields and then sets them back to null;
     * null leaves a field as it is, while an empty pending password clears it.
     */
    private String pendingAccount = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_login"), null);
        initViews(rootView);
        return rootView;
    }

    /**
     * 控件的初始化
     */
    private void initViews(View rootView) {
        accountInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_account"));
        passwordInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_password"));
        loginButton = (Button) rootView.findViewById(ResUtils.getIdId("btn_enterGame"));
        hideArea = rootView.findViewById(ResUtils.getIdId("lyt_HideAreaAtShowList"));
        accountArrow = (ImageView) rootView.findViewById(ResUtils.getIdId("iv_accountListArrow"));
        forgetPasswordLink = (TextView) rootView.findViewById(ResUtils.getIdId("tv_forgetPassword"));
        permissionLink = (TextView) rootView.findViewById(ResUtils.getIdId("tv_flowPermissionTip"));
        permissionLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        phoneRegisterLink = (TextView) rootView.findViewById(ResUtils.getIdId("tv_phoneNumberRegister"));
        splitLine = rootView.findViewById(ResUtils.getIdId("v_line_split"));
        oneKeyRegisterLink = (TextView) rootView.findViewById(ResUtils.getIdId("tv_oneKeyRegister"));
        clearButton = (ImageView) rootView.findViewById(ResUtils.getIdId("iv_clearInput"));
        logoView = (ImageView) rootView.findViewById(ResUtils.getIdId("iv_sdkLogo"));
        if (SdkCore.isLocalLogo()) {
            logoView.setImageResource(ResUtils.getDrawableId("ml_sdk_login_logo"));
        } else {
            //从网络加载logo
            ImageLoader.getInstance().load(SdkCore.getConfig().getLogoUrl(), logoView, ResUtils.getDrawableId("ml_sdk_login_logo_default"));
        }

        clearButton.setOnClickListener(this);
        permissionLink.setOnClickListener(this);
        forgetPasswordLink.setOnClickListener(this);
        phoneRegisterLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountArrow.setOnClickListener(this);
        oneKeyRegisterLink.setOnClickListener(this);
    }

    //控件的点击事件
    @Override
    public void onClick(View view) {
        if (view == loginButton) {//登录
            doLogin();
        } else if (view == forgetPasswordLink) {//忘记密码
            ((AtyLoginRegister) activity).getFlowManager().showForgetPassword();
        } else if (view == phoneRegisterLink) {//手机号注册
            ((AtyLoginRegister) activity).getFlowManager().showRegister();
        } else if (view == accountArrow) {//右侧打开账号列表的箭头

            showAccountList();
        } else if (view == oneKeyRegisterLink) {//一键注册并登录
            ((AtyLoginRegister) activity).getFlowManager().showQuickRegister();
        } else if (view == clearButton) {//清空账号输入框
            accountInput.setText("");
        } else if (view == permissionLink) {//进入获取权限对用的界面
            ((AtyLoginRegister) activity).getFlowManager().showPermissionTip();
        }

    }

    /**
     * 在分割线下方打开账号列表弹框
     */
    private synchronized void showAccountList() {
        if (accountListPopup == null) {
            accountListPopup = new AccountListPopup(activity, this);
        }
        int[] location = new int[2];
        splitLine.getLocationInWindow(location);
        splitLine.setBackgroundColor(ResUtils.getColor(activity, "ml_main_color"));
        // The popup is placed at the split line's window position plus the line's height, which is
        // just under the line: for a line at (40, 300) that is 2 px high, it opens at (40, 302).
        accountListPopup.showAtLocation(splitLine, Gravity.NO_GRAVITY, location[0], location[1] + splitLine.getHeight());
        // The area under the line is hidden while the list is open; onAccountListDismissed shows
        // it again and resets the line colour and the arrow.
        hideArea.setVisibility(View.INVISIBLE);
        accountArrow.setSelected(true);
    }


    /**
     * 执行登录请求
     */
    private void doLogin() {
        //点击登录后恢复其状态
        SdkCore.setLoginInProgress(false);
        //账号
        String account = accountInput.getText().toString().trim();
        //密码
        String password;
        // With a masked hash the field holds only asterisks, so the real value comes from the tag
        // set by fillSavedAccount, onAccountSelected or onViewStateRestored.
        if (loginParams.isPwdMd5()) {
            password = (String) passwordInput.getTag();
        } else {
            password = passwordInput.getText().toString().trim();
        }
        LogHelper.logError("paramLogin.isPwdAlreadyMd5(): " + loginParams.isPwdMd5());
        LogHelper.logError("isMd5:" + Validator.isMd5(password));

        //验证账号密码是否为空
        if (Validator.isEmpty(account) || Validator.isEmpty(password)) {
            ToastUtil.showInfoToast("账号密码不能为空!");
            return;
        }
        //账号密码不为空
        //若为md5或密码合法情况下去请求登录
        if (Validator.isMd5(password) || Validator.checkPassword(password)) {
            // A value in hash form is sent as it is, and any other value must pass the password
            // rule; a value failing both sends nothing and shows no message here.
            loginParams.setPassword(password);
            loginParams.setAccount(account);
            loginParams.setLoginType("mobile");
            // 登录过程中隐藏界面
            activity.getWindow().getDecorView().setVisibility(View.GONE);
            // The whole window stays hidden while the request runs; onLoginError makes it visible
            // again, and a success finishes the activity.
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.login(loginParams, new LoginRequest.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    finishActivity();

                }

                @Override
                public void onLoginError(int status, String message) {
                    activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
                    //提示弹窗
                    if (status == 6) {
                        // Only status 6 opens the error dialog, which is created once and never
                        // shown twice at the same time; other statuses do nothing more here than
                        // restore the window.
                        if (loginErrorDialog == null) {
                            loginErrorDialog = new LoginErrorDialog(activity);
                        }
                        if (!loginErrorDialog.isShowing()) {
                            loginErrorDialog.showDialog();
                        }
                    }

                }
            });
        }
    }

    /**
     * Guards against finishing twice, since both a login success and a RESULT_OK activity result
     * call this method.
     */
    private synchronized void finishActivity() {
        if(!activity.isFinishing()){
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Text set before the watcher was attached did not update the clear button, so its
        // visibility is taken from the current text here.
        clearButton.setVisibility(accountInput.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        //输入框的监听, added once however often the screen resumes
        accountInput.removeTextChangedListener(accountWatcher);
        passwordInput.removeTextChangedListener(passwordWatcher);
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    /**
     * 登录界面填充最近使用过的账号和密码
     */
    public void fillSavedAccount() {
        // 获取当前帐号
        AccountInfo account = AccountManager.getCurrentAccount();
        // Runs from onActivityCreated before onResume adds the watchers, so setting the account
        // here does not clear the password written next; with no current account both fields stay
        // as they are.
        if (account != null) {
            //先设置账号
            accountInput.setText(account.getAccount());
            if (account.isPwdMd5()) {
                passwordInput.setText("********");
                // The hash goes into the tag while the field shows only a mask, and the md5 flag
                // tells doLogin to read the tag.
                passwordInput.setTag(account.getPassword());
                loginParams.setPwdMd5(true);

            } else {
                passwordInput.setText(account.getPassword());
                loginParams.setPwdMd5(false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (firstActivityCreated) {
            fillSavedAccount();
            clearButton.setVisibility(accountInput.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
            firstActivityCreated = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.i("onActivityResult resultCode-->" + resultCode);
        // Any other result code leaves the screen open.
        if (resultCode == Activity.RESULT_OK) {
            finishActivity();
        }

    }


    /**
     * 设置待添加账号，并清空密码
     *
     * @param account
     */
    public void setPendingAccount(String account) {

        // An empty pending password clears the field when the view is restored, and the md5 flag
        // is dropped so the empty text is not read as a hash.
        pendingPassword = "";
        loginParams.setPwdMd5(false);
        // A null account keeps any account that is already pending.
        if (account != null) {
            pendingAccount = account;
        }

    }

    /**
     * 填充账号信息
     *
     * @param account
     */
    public void fillAccount(AccountInfo account) {
        // The account must not be null; its values wait until onViewStateRestored writes them into
        // the fields.
        pendingAccount = account.getAccount();
        pendingPassword = account.getPassword();
        loginParams.setPwdMd5(account.isPwdMd5());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (pendingAccount != null) {
            accountInput.setText(pendingAccount);
            pendingAccount = null;
        }
        // The watchers are added only in onResume, so setting the account here leaves the password.
        if (pendingPassword != null) {
            // The md5 flag, as last set by fillAccount, setPendingAccount or an edit, decides
            // between mask plus tag and plain text.
            if (loginParams.isPwdMd5()) {
                passwordInput.setText("********");
                passwordInput.setTag(pendingPassword);

            } else {
                passwordInput.setText(pendingPassword);
            }
            pendingPassword = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the hash from the tag so that onViewStateRestored can put the mask and the tag
        // back on the next view; a plain password is not kept by this step.
        if (loginParams.isPwdMd5()) {
            pendingPassword = (String) passwordInput.getTag();
        }
        // Detached here and reattached in onResume, so text restored into the next view in
        // onViewStateRestored fires neither watcher.
        accountInput.removeTextChangedListener(accountWatcher);
        passwordInput.removeTextChangedListener(passwordWatcher);
    }

    @Override
    public void onAccountListDismissed() {
        splitLine.setBackgroundColor(ResUtils.getColor(activity, "ml_line_loginUi_input"));
        hideArea.setVisibility(View.VISIBLE);
        accountArrow.setSelected(false);
    }

    @Override
    public void onAddAccount() {
        ((AtyLoginRegister) activity).getFlowManager().showHistoryAccounts();
    }

    @Override
    public void onAccountSelected(AccountInfo account) {
        // The md5 flag is set last: the account change fires accountWatcher, which empties the
        // password and, through passwordWatcher, clears the flag, so setting the flag any earlier
        // would be undone.
        accountInput.setText(account.getAccount());
        passwordInput.setText(account.getPasswordText());
        passwordInput.setTag(account.getPassword());
        loginParams.setPwdMd5(account.isPwdMd5());
    }


    private TextWatcher passwordWatcher = new TextWatcher() {
        // Swallows the change event caused by this watcher's own setText("") below.
        private boolean skipNext = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (skipNext) {
                skipNext = false;
                return;
            }
            // Editing a masked hash, for example typing one letter after the asterisks, clears
            // both the flag and the whole field so the user types a new plain password; the nested
            // event from setText("") hits skipNext and only resets it.
            if (loginParams.isPwdMd5()) {
                // 触发了raw值的清除
                skipNext = true;
                loginParams.setPwdMd5(false);
                // 这一步触发passwordWatcher, 故skipNext设置true
                passwordInput.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Fires on every change, including setText calls, so any code that fills in an account
        // must write the password after the account.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //账号变化时清空密码
            passwordInput.setText("");
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };
}
