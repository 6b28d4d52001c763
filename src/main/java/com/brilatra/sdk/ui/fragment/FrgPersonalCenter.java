/*
 * Builds the personal-center page from the cached account info: nickname, user id, login account,
 * SDK version and an auto-login switch. Taps on its rows go through the parent FrgMe's switcher to
 * the edit pages. Hosted accounts are refused nickname, password, certification and phone changes.
 * When no nickname is stored, the presenter refreshes it, and onRefreshSuccess redraws the user
 * info.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.config.PayConfig;
import com.brilatra.sdk.contract.PaymentContract;
import com.brilatra.sdk.record.NoticeTracker;
import com.brilatra.sdk.presenter.PaymentPresenterImpl;
import com.brilatra.sdk.util.ApkInstaller;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.Validator;

/**
 * 我
 */
public class FrgPersonalCenter extends FrgUserCenterTitleBase implements View.OnClickListener, PaymentContract.PaymentView {
    private View nickNameLayout;
    private View certificationLayout;
    private TextView userIdText;
    private View modifyPhoneLayout;
    private View modifyPasswordLayout;
    private TextView sdkVersionText;
    private ViewGroup autoLoginLayout;
    private TextView loginAccountText;
    private CheckBox autoLoginSwitch;
    private TextView nickNameText;
    private ImageView contactUsIcon;
    private TextView switchAccountButton;
    /**
     * In this fragment the presenter is only used to fetch a missing nickname.
     */
    private PaymentContract.PaymentPresenter presenter = new PaymentPresenterImpl(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_personal_center"), null);
        initViews(contentView);
        // User info is drawn from the cached account right after binding, so the page shows values
        // before any refresh returns.
        updateUserInfo();
        return contentView;
    }

    private void initViews(View view) {
        initTitle(view, "ml_me",false);
        nickNameLayout = view.findViewById(ResUtils.getIdId("llyt_nickName"));
        certificationLayout = view.findViewById(ResUtils.getIdId("llyt_certification"));
        userIdText = (TextView) view.findViewById(ResUtils.getIdId("tv_userId"));
        loginAccountText = (TextView) view.findViewById(ResUtils.getIdId("tv_loginAccount"));
        nickNameText = (TextView) view.findViewById(ResUtils.getIdId("tv_nickName"));
        contactUsIcon = (ImageView) view.findViewById(ResUtils.getIdId("iv_contactUs"));
        sdkVersionText = (TextView) view.findViewById(ResUtils.getIdId("tv_sdkVersion"));
        modifyPasswordLayout = view.findViewById(ResUtils.getIdId("llyt_modifyPassword"));
        modifyPhoneLayout = view.findViewById(ResUtils.getIdId("llyt_modifyPhone"));
        autoLoginSwitch = (CheckBox) view.findViewById(ResUtils.getIdId("switch_autoLogin"));
        autoLoginLayout = (ViewGroup) view.findViewById(ResUtils.getIdId("lyt_autoLogin"));

        switchAccountButton = (TextView) view.findViewById(ResUtils.getIdId("btn_switchAccount"));
        // The switch-account button is shown only when SdkCore reports the feature as enabled.
        switchAccountButton.setVisibility(SdkCore.isSwitchAccountEnabled() ? View.VISIBLE : View.GONE);
        switchAccountButton.setOnClickListener(this);

        modifyPasswordLayout.setOnClickListener(this);
        modifyPhoneLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        certificationLayout.setOnClickListener(this);
        contactUsIcon.setOnClickListener(this);

        // The displayed version is this constant plus an environment suffix from the
        // MLW_ENVIRONMENT meta-data. For example, "inner_test" gives "V1.0.4 内测", while any other
        // or absent value gives "V1.0.4", because equalsIgnoreCase on the literal returns false
        // for null.
        String sdkVersion = "1.0.4";
        String mlEnv = ApkInstaller.getMetaData(activity,"MLW_ENVIRONMENT");
        if ("outer_test".equalsIgnoreCase(mlEnv)) {
            sdkVersion = sdkVersion + " 外测";
        } else if ("inner_test".equalsIgnoreCase(mlEnv)) {
            sdkVersion = sdkVersion + " 内测";
        }
        sdkVersionText.setText("V" + sdkVersion);

        // The stored auto-login state is keyed by account name; setAutoLogin takes no account and
        // applies to the logged-in one, the same account read here.
        if (AccountManager.isAutoLoginSupported()) {
            boolean autoLogin = NoticeTracker.getInstance().isAutoLogin(AccountManager.getAccountInfo().getAccount());
            // The stored state is applied before the listener is attached, so setting the initial
            // value does not write back through setAutoLogin.
            autoLoginSwitch.setChecked(autoLogin);
            autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NoticeTracker.getInstance().setAutoLogin(isChecked);
                }
            });
        } else {
            // When auto-login is unsupported, the whole row is hidden and the switch gets no
            // listener.
            autoLoginLayout.setVisibility(View.GONE);
        }
    }

    private void updateUserInfo() {
        AccountInfo accountInfo = AccountManager.getAccountInfo();
        nickNameText.setText(accountInfo.getNickName());
        userIdText.setText(accountInfo.getUserId());
        loginAccountText.setText(ResUtils.getFormattedString("ml_format_already_login_account", accountInfo.getAccount()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A refresh is requested only for an empty nickname; otherwise no request is made and
        // neither refresh callback runs.
        if(Validator.isEmpty(AccountManager.getAccountInfo().getNickName())) {
            presenter.refresh(PayConfig.nickName);
        }
    }

    @Override
    public void onClick(View v) {
        // Each navigation branch casts getParentFragment() to FrgMe, so this fragment must be a
        // child of FrgMe. Contact-us and switch-account are the only actions not blocked for
        // hosted accounts.
        if (v == nickNameLayout) {
            if (AccountManager.isHosted()) {
                ToastUtil.showToast("托管订单的账号信息无法修改!");
            } else {
                ((FrgMe) getParentFragment()).getSwitcher().showUpdateUserInfo();
            }
        } else if (v == modifyPasswordLayout) {
            if (AccountManager.isHosted()) {
                ToastUtil.showToast("托管订单的账号信息无法修改!");
            } else {
                ((FrgMe) getParentFragment()).getSwitcher().showModifyPassword();
            }
        } else if (v == certificationLayout) {
            if (AccountManager.isHosted()) {
                ToastUtil.showToast("托管订单的账号信息无法修改!");
            } else {
                ((FrgMe) getParentFragment()).getSwitcher().showCertification();
            }
        } else if (v == contactUsIcon) {
            ((FrgMe) getParentFragment()).getSwitcher().showContactUs();
        } else if (v == switchAccountButton) {
            // The hosting activity is finished right after the switch is started with its progress
            // message.
            AccountManager.switchAccount("切换账号中,请稍候!\n如果切换失败,请重启游戏");
            activity.finish();
        } else if (v == modifyPhoneLayout) {
            if (AccountManager.isHosted()) {
                ToastUtil.showToast("托管订单的账号信息无法修改!");
            } else if (AccountManager.isPhoneBound()){
                // A phone can be bound only once; an already-bound account gets a tip and no
                // navigation.
                ToastUtil.showTip("您已经绑定手机!");
            } else {
                ((FrgMe) getParentFragment()).getSwitcher().showBindPhone();
            }
        }
    }

    @Override
    public void onRefreshSuccess() {
        // Redraws from AccountManager, which now carries the refreshed nickname.
        updateUserInfo();
    }

    @Override
    public void onRefreshFailed(String error) {
        // nothing to do...
    }
}
