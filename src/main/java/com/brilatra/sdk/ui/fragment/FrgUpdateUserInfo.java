/*
 * Lets the user change the account nickname. The field is prefilled from the stored account, the
 * trimmed value is sent to the server, and only after the server accepts it is the stored account
 * updated and the page closed.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
 * 修改昵称: saves the new nickname on the server and in the stored account, then goes back.
 */
public class FrgUpdateUserInfo extends FrgUserCenterTitleBase {

    private EditText nickNameInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_update_user_info"), null);
        initTitle(rootView, "ml_modify_nickname", true);
        nickNameInput = (EditText) rootView.findViewById(ResUtils.getIdId("edit_nickName"));
        // Prefills the field with the current stored nickname, so the user edits it rather than
        // typing it from scratch.
        nickNameInput.setText(AccountManager.getAccountInfo().getNickName());
        rootView.findViewById(ResUtils.getIdId("btn_save")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is trimmed, so input made only of spaces is rejected by save as
                // empty.
                save(nickNameInput.getText().toString().trim());
            }
        });
        return rootView;
    }

    private void save(final String nickName) {
        // An empty nickname never reaches the server; the user gets the input prompt instead.
        if (Validator.isEmpty(nickName)) {
            ToastUtil.showToast(ResUtils.getString("ml_please_input_new_nickname"));
            return;
        }
        AppInfoManager.getInstance().updateNickName(nickName, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The nickname is written to the stored account only after the server confirms it,
                // so a failed request leaves the local copy unchanged.
                AccountInfo accountInfo = AccountManager.getAccountInfo();
                accountInfo.setNickName(nickName);
                AccountManager.setAccountInfo(accountInfo);
                ToastUtil.showTip("修改成功!");
                // Going back is posted to the UI thread through ThreadUtils. It only runs after
                // the stored account has been saved and the tip shown.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.onBackPressed();
                    }
                });
            }

            @Override
            public void onError(RequestError error) {
                // On error the page stays open with the typed nickname, so the user can retry.
                ToastUtil.showToast(error.getMessage());
            }
        });
    }
}
