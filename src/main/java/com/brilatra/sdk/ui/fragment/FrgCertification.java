/*
 * Lets the user submit a real name and ID number for certification, or shows the saved ones once
 * the account is certified. On first display, and again after the server accepts a submission,
 * showState reads AccountManager's stored account and decides which layout is visible. A confirmed
 * submission writes the certified flag, the name and a masked ID number into that stored account
 * before the page is redrawn. So the server call always comes before the local update.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ThreadUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.Validator;

/**
 * 实名认证: sends the name and ID number to the server; a certified account shows them instead.
 */
public class FrgCertification extends FrgUserCenterTitleBase {

    /**
     * Exactly one of inputLayout and showLayout is visible at a time, chosen by the account's
     * certified flag in showState.
     */
    private View inputLayout;
    private View showLayout;
    private EditText nameInput;
    private EditText idNumberInput;
    private TextView authAccountText;
    private TextView nameText;
    private TextView idNumberText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_certification"), null);
        initTitle(rootView, "ml_real_name_certification", true);
        inputLayout = rootView.findViewById(ResUtils.getIdId("lyt_inputInfo"));
        showLayout = rootView.findViewById(ResUtils.getIdId("lyt_showInfo"));
        nameInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_name"));
        idNumberInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_certificationNumber"));
        authAccountText = (TextView) rootView.findViewById(ResUtils.getIdId("tv_authAccount"));
        nameText = (TextView) rootView.findViewById(ResUtils.getIdId("tv_name"));
        idNumberText = (TextView) rootView.findViewById(ResUtils.getIdId("tv_certificationNumber"));
        rootView.findViewById(ResUtils.getIdId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty in submit.
                submit(nameInput.getText().toString().trim(), idNumberInput.getText().toString().trim());
            }
        });
        // AccountManager.getAccountInfo() must return an account here; showState dereferences it
        // without a null check.
        showState(AccountManager.getAccountInfo());
        return rootView;
    }

    private void showState(AccountInfo accountInfo) {
        boolean certified = accountInfo.isCertified();
        inputLayout.setVisibility(certified ? View.GONE : View.VISIBLE);
        showLayout.setVisibility(certified ? View.VISIBLE : View.GONE);
        // The account line is filled in even when the input layout is the one shown, so it is
        // ready once certification succeeds.
        authAccountText.setText(ResUtils.getFormattedString("ml_format_auth_account", accountInfo.getAccount()));
        // realName and idNumber are read back from the JSON form of the account, under the same
        // keys that submit's success branch writes.
        nameText.setText(accountInfo.toJson().optString("realName"));
        idNumberText.setText(accountInfo.toJson().optString("idNumber"));
    }

    private void submit(final String name, final String idNumber) {
        // Nothing goes to the server unless both values are non-empty after trimming.
        if (Validator.isEmpty(name) || Validator.isEmpty(idNumber)) {
            ToastUtil.showToast("姓名和身份证号不能为空!");
            return;
        }
        AppInfoManager.getInstance().certify(name, idNumber, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The stored account is updated before the UI is redrawn, so showState and any
                // later reader see it as certified.
                final AccountInfo accountInfo = AccountManager.getAccountInfo();
                accountInfo.put("certified", true);
                accountInfo.put("realName", name);
                // 只保存打码后的身份证号
                accountInfo.put("idNumber", idNumber.replaceAll("(?<=.{3}).(?=.{4})", "*"));
                AccountManager.setAccountInfo(accountInfo);
                // Views are touched only inside this Runnable, which ThreadUtils runs on the UI
                // thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showState(accountInfo);
                    }
                });
            }

            @Override
            public void onError(RequestError error) {
                // On failure only the message is shown; the inputs and layouts stay as they were,
                // so the user can retry.
                ToastUtil.showToast(error.getMessage());
            }
        });
    }
}
