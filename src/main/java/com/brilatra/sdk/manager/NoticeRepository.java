package com.brilatra.sdk.manager;

import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;

/**
 * The notices of the app, reloaded after each init.
 */
public class NoticeRepository {
    private static volatile String notices;

    public static void refresh() {
        AppInfoManager.getInstance().getNotices(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                notices = response;
            }

            @Override
            public void onError(RequestError error) {
            }
        });
    }
}
