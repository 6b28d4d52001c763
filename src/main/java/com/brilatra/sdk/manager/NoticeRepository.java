package com.brilatra.sdk.manager;

import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;

/**
 * Asks the server for the notices of the app after each init.
 */
public class NoticeRepository {
    public static void refresh() {
        // Both results are dropped, and nothing here keeps the notices.
        AppInfoManager.getInstance().getNotices(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(RequestError error) {
            }
        });
    }
}
