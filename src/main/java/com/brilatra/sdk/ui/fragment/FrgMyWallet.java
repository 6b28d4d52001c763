/*
 * Shows the logged-in account name and balance and refreshes them through a PaymentPresenter.
 * loadData asks for the balance, plus the nickname when none is stored, and shows a loading state
 * in netStateTipView. On success the text is re-read from AccountManager and the tip is hidden. On
 * failure a network-error tip appears, and tapping it runs loadData again. The recharge button
 * asks the parent FrgRecharge's router to open the detail page.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.config.PayConfig;
import com.brilatra.sdk.contract.PaymentContract;
import com.brilatra.sdk.presenter.PaymentPresenterImpl;
import com.brilatra.sdk.util.ApkInstaller;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.Validator;
import com.brilatra.sdk.ui.view.UserCenterNetStateTipView;
import com.brilatra.sdk.ui.view.UserCenterTipView;

public class FrgMyWallet extends FrgUserCenterTitleBase implements PaymentContract.PaymentView{
    private TextView accountText;
    private Button rechargeButton;
    private TextView balanceText;
    private UserCenterNetStateTipView netStateTipView;
    private PaymentContract.PaymentPresenter presenter = new PaymentPresenterImpl(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_my_wallet"), null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has bound netStateTipView, because loadData
        // writes to it.
        loadData();
    }

    private void loadData() {
        // The nickname is requested alongside the balance only while the stored nickname is empty;
        // otherwise the one-argument refresh is used.
        if (Validator.isEmpty(AccountManager.getAccountInfo().getNickName())) {
            presenter.refresh(PayConfig.blackBean, PayConfig.nickName);
        } else {
            presenter.refresh(PayConfig.blackBean);
        }
        // The loading state is set after the request is issued; onRefreshSuccess hides the tip and
        // onRefreshFailed replaces it with the error view.
        netStateTipView.showLoading();
    }

    private void initViews(View view) {
        initTitle(view, "ml_my_wallet",false);
        netStateTipView = (UserCenterNetStateTipView) view.findViewById(ResUtils.getIdId("tipv_netError"));
        // The tip stays hidden until loadData shows loading.
        netStateTipView.hide();

        accountText = (TextView) view.findViewById(ResUtils.getIdId("tv_account"));
        balanceText = (TextView) view.findViewById(ResUtils.getIdId("tv_ml_balance"));

        rechargeButton= (Button) view.findViewById(ResUtils.getIdId("btn_recharge"));

        // The handler casts getParentFragment() to FrgRecharge, so this fragment must be hosted as
        // a child of FrgRecharge or a tap throws ClassCastException.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FrgRecharge) getParentFragment()).getRouter().showBlackBeanDetail();
            }
        });

        netStateTipView.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onTipClick(UserCenterTipView view) {
                // Retry repeats the same request choice as the first load, including the nickname
                // check.
                loadData();
            }
        });
    }

    @Override
    public void onRefreshSuccess() {
        updateAccountInfo();
        netStateTipView.hide();
    }

    /**
     * Account and balance are read from AccountManager's account info, since the success callback
     * itself carries no data.
     */
    public void updateAccountInfo() {
        AccountInfo accountInfo = AccountManager.getAccountInfo();
        accountText.setText(ResUtils.getFormattedString("ml_format_already_login_account", accountInfo.getAccount()));
        balanceText.setText(ApkInstaller.formatMoney(accountInfo.getBalance()));
    }

    @Override
    public void onRefreshFailed(String error) {
        // The error text is not shown; only the tip view switches to its network-error state.
        netStateTipView.showNetError();
    }
}
