/*
 * Offers one-key registration with just a password. The page has a show/hide toggle for the
 * password, a clause link that opens AtyMLH5, a back area and a register button. submit validates
 * the password and passes a RegisterParams to the presenter. On success the returned account is
 * shown and the activity finishes. passwordVisible lives on the fragment instance, so the toggle
 * state survives view destruction and is reapplied when initViews runs again.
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

import com.brilatra.sdk.core.GlobalContext;
import com.brilatra.sdk.contract.QuickRegisterContract;
import com.brilatra.sdk.net.params.RegisterParams;
import com.brilatra.sdk.presenter.QuickRegisterPresenterImpl;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.util.Validator;
import com.brilatra.sdk.ui.activity.AtyMLH5;

public class FrgQuickRegister extends FrgBase implements View.OnClickListener,QuickRegisterContract.QuickRegisterView {

    private Button registerButton;
    private QuickRegisterContract.QuickRegisterPresenter presenter = new QuickRegisterPresenterImpl(this);
    /**
     * null means no view has been destroyed yet; onDestroyView sets it from the toggle's selected
     * state.
     */
    private Boolean passwordVisible = null;
    private EditText passwordInput;
    private ImageView showPasswordToggle;
    private TextView clauseText;
    private TextView titleView;
    private View protocolArea;
    private View backArea;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_quick_register"), null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        passwordInput = (EditText) view.findViewById(ResUtils.getResId("R.id.edit_password"));
        showPasswordToggle = (ImageView) view.findViewById(ResUtils.getResId("R.id.iv_showOrHidePassword"));
        registerButton = (Button) view.findViewById(ResUtils.getResId("R.id.btn_register"));

        clauseText = (TextView) view.findViewById(ResUtils.getIdId("tv_clause"));
        protocolArea = view.findViewById(ResUtils.getIdId("lyt_userProtocolArea"));
        clauseText.setOnClickListener(this);
        showPasswordToggle.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Both sides of the comparison are the same literal, so the user-protocol area is made
        // visible.
        protocolArea.setVisibility("mlw".equalsIgnoreCase("mlw") ? View.VISIBLE : View.GONE);

        backArea =  view.findViewById(ResUtils.getIdId("lyt_backArea"));
        titleView =  (TextView) view.findViewById(ResUtils.getIdId("tv_title"));
        // The title text is looked up through GlobalContext's resources using the resource id
        // resolved by ResUtils.
        titleView.setText(GlobalContext.getContext().getResources().getString(ResUtils.getStringId("ml_oneKeyRegister")));
        backArea.setOnClickListener(this);

        // 首次默认显示密码,重建视图时恢复之前的显示状态
        if (passwordVisible == null) {
            showPassword();
        } else {
            if (passwordVisible) {
                showPassword();
            } else {
                hidePassword();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == showPasswordToggle) {
            togglePasswordVisibility();
        } else if (v == registerButton) {
            submit();
        } else if (v == clauseText){
            // Opens AtyMLH5 with the arguments 0 and null.
            AtyMLH5.start(activity,0,null);
        } else if (v == backArea) {
            activity.onBackPressed();
        }
    }

    private void submit() {
        String newPassword = passwordInput.getText().toString();
        if (Validator.isEmpty(newPassword)) {
            ToastUtil.showToast(ResUtils.getStringId("ml_pwd_can_not_be_empty"));
        } else {
            // A password that fails Validator.checkPassword is not sent, and this method shows
            // nothing for that case.
            if (Validator.checkPassword(newPassword)) {
                RegisterParams params = new RegisterParams();
                params.setPassword(newPassword);
                presenter.register(params);
            }
        }
    }

    private void togglePasswordVisibility() {
        // The toggle's selected flag is the visibility state: showPassword sets it true and
        // hidePassword sets it false.
        if (showPasswordToggle.isSelected()) {
            hidePassword();
        } else {
            showPassword();
        }
    }

    private void showPassword() {
        showPasswordToggle.setSelected(true);
        // The password is shown as plain text, and the cursor is then put at the end so typing
        // continues after the existing characters.
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    private void hidePassword() {
        showPasswordToggle.setSelected(false);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved after the view is torn down. For example, hiding the password, leaving and coming
        // back yields false, and initViews calls hidePassword.
        passwordVisible = showPasswordToggle.isSelected();
    }

    @Override
    public void onRegisterError(final String error) {
       ToastUtil.showToast(error);
    }

    @Override
    public void onRegisterSuccess(String account) {
        // The account string from the presenter is shown as a tip before the activity closes.
        ToastUtil.showTip(account);
        activity.finish();
    }
}
