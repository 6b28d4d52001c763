/*
 * Runs a two-step password change for the logged-in account. In step one, the button sends the old
 * password to AppInfoManager.checkOldPassword. If the check passes, the step-two layout is shown
 * and the button is rebound to submitModify. submitModify validates the three fields and hands a
 * ResetPasswordParams to the presenter, which reports back through onModifySuccess or
 * onModifyFailed. Error code 23 from the check marks the old-password field inline, and the next
 * edit of that field clears the mark. All three inputs are cleared on success and on back.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.contract.ModifyPasswordContract;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.params.ResetPasswordParams;
import com.brilatra.sdk.presenter.ModifyPasswordPresenterImpl;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ThreadUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.Validator;

public class FrgModifyPassword extends FrgUserCenterTitleBase implements ModifyPasswordContract.ModifyPasswordView {

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private EditText oldPasswordInput;
    private Button confirmButton;
    private View stepOneLayout;
    private View stepTwoLayout;
    private TextView oldPwdErrorTip;
    private View redLine;
    private View whiteLine;
    /**
     * The presenter is built with this fragment as its view at field initialisation, so its
     * results arrive at onModifySuccess and onModifyFailed here.
     */
    private ModifyPasswordContract.ModifyPasswordPresenter presenter = new ModifyPasswordPresenterImpl(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_mofity_password"), null);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View view) {
        initTitle(view, "ml_modify_password",true);
        oldPasswordInput = (EditText) view.findViewById(ResUtils.getIdId("edit_password"));
        newPasswordInput = (EditText) view.findViewById(ResUtils.getIdId("edit_new_password"));
        confirmPasswordInput = (EditText) view.findViewById(ResUtils.getIdId("edit_new_password_again"));
        confirmButton = (Button) view.findViewById(ResUtils.getIdId("btn_confirm"));

        stepOneLayout = view.findViewById(ResUtils.getIdId("lyt_step1"));
        stepTwoLayout = view.findViewById(ResUtils.getIdId("lyt_step2"));
        oldPwdErrorTip = (TextView) view.findViewById(ResUtils.getIdId("tv_oldPwdErrorTip"));
        redLine = view.findViewById(ResUtils.getIdId("v_lineRed"));
        whiteLine = view.findViewById(ResUtils.getIdId("v_lineWhite"));
        // The button starts as "next step"; the success callback of the old-password check
        // relabels it and swaps its click handler.
        confirmButton.setText(ResUtils.getString("ml_next_step"));

        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error mark is removed only while it is showing, so a single keystroke undoes
                // the red state set for error code 23.
                if (oldPwdErrorTip.getVisibility() == View.VISIBLE) {
                    hideOldPwdError();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = oldPasswordInput.getText().toString();
                // An empty old password is rejected locally and no check request is sent.
                if (Validator.isEmpty(oldPassword)) {
                    ToastUtil.showTip("原密码不能为空!");
                } else {
                    // 先校验原密码,通过后进入第二步
                    AppInfoManager.getInstance().checkOldPassword(oldPassword, new RequestCallback() {
                        @Override
                        public void onSuccess(String rawContent) {
                            // The layout and button changes are posted through
                            // ThreadUtils.runOnUiThread rather than applied directly in the
                            // network callback.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    confirmButton.setText("确定修改");
                                    stepOneLayout.setVisibility(View.GONE);
                                    stepTwoLayout.setVisibility(View.VISIBLE);
                                    // Replacing the listener means later taps submit the change
                                    // instead of re-checking the old password, and nothing in this
                                    // fragment switches back to step one.
                                    confirmButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            submitModify();
                                        }
                                    });
                                }
                            });


                        }

                        @Override
                        public void onError(final RequestError error) {
                            // 23: 原密码错误
                            if (23 == error.getCode()) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        oldPwdErrorTip.setVisibility(View.VISIBLE);
                                        redLine.setVisibility(View.VISIBLE);
                                        whiteLine.setVisibility(View.GONE);
                                    }
                                });

                            } else {
                                ToastUtil.showTip(error.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reverses the three visibility changes made for error code 23: the tip and red line are
     * hidden and the white line is restored.
     */
    private void hideOldPwdError() {
        oldPwdErrorTip.setVisibility(View.GONE);
        redLine.setVisibility(View.GONE);
        whiteLine.setVisibility(View.VISIBLE);
    }

    /**
     * 修改密码成功
     *
     * @param account
     */
    @Override
    public void onModifySuccess(String account) {
        ToastUtil.showTip("修改成功!");
        // Inputs are cleared before going back so no password text stays in the fields if this
        // fragment is shown again.
        clearInputs();
        activity.onBackPressed();
    }

    @Override
    protected void onBackClick() {
        // Clearing happens before the base back handling, matching the success path.
        clearInputs();
        super.onBackClick();
    }

    private void clearInputs() {
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        oldPasswordInput.setText("");
    }

    @Override
    public void onModifyFailed(String error) {
        // The fields are left filled on failure so the user can correct them and tap again.
        ToastUtil.showToast(error);
    }

    /**
     * 点击确定,提交修改
     */
    private void submitModify() {
        // The old password is sent as step one checked it, untrimmed, like the new passwords.
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String comfirmPassword = confirmPasswordInput.getText().toString();
        // All three fields must be non-empty. Only the new password then goes through
        // Validator.checkPassword, and a failed check returns here without any message from this
        // method. For example, a new password of "abc123" confirmed as "abc124" shows the mismatch
        // tip and sends nothing.
        if (Validator.isEmpty(oldPassword)
                || Validator.isEmpty(newPassword)
                || Validator.isEmpty(comfirmPassword)) {
            ToastUtil.showTip("密码不能为空!");
        } else {
            if (Validator.checkPassword(newPassword)) {
                if (!newPassword.equals(comfirmPassword)) {
                    ToastUtil.showTip("新密码两次输入不一致!");
                } else {
                    ResetPasswordParams params = new ResetPasswordParams();
                    params.setNewPassword(newPassword);
                    params.setOldPassword(oldPassword);
                    // The user id comes from AccountManager's current account info, not from any
                    // field on this page.
                    params.setUserId(AccountManager.getAccountInfo().getUserId());
                    presenter.modifyPassword(params);
                }
            }
        }
    }
}
