/*
 * Sends the requested field names to AppInfoManager. Each returned value is written into the
 * stored account, then the view learns of success or failure on the UI thread.
 */
package com.brilatra.sdk.presenter;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.contract.PaymentContract;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.util.ThreadUtils;

import org.json.JSONObject;

/**
 * Refreshes account fields (balance, nickname) from the server into the stored account.
 */
public class PaymentPresenterImpl implements PaymentContract.PaymentPresenter {
    private final PaymentContract.PaymentView view;

    public PaymentPresenterImpl(PaymentContract.PaymentView view) {
        this.view = view;
    }

    /**
     * Every named field must be present in the reply. data.get throws on the first missing one,
     * which skips setAccountInfo. For example, refresh("balance", "nickname") with a reply of
     * {"balance":100} puts balance, then fails on nickname and reports an error. With no field
     * names, the loop does nothing and the unchanged account is saved and reported as success.
     */
    @Override
    public void refresh(final String... fields) {
        AppInfoManager.getInstance().getUserFields(fields, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    AccountInfo account = AccountManager.getAccountInfo();
                    for (String field : fields) {
                        account.put(field, data.get(field));
                    }
                    AccountManager.setAccountInfo(account);
                } catch (Exception e) {
                    // This uses this callback's own onError, so a parse failure reaches the view
                    // the same way as a network error. The return stops the success post.
                    onError(new RequestError(-1, "账号数据解析失败"));
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onRefreshSuccess();
                    }
                });
            }

            @Override
            public void onError(final RequestError error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onRefreshFailed(error.getMessage());
                    }
                });
            }
        });
    }
}
