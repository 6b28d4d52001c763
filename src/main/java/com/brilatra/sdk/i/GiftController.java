/*
 * Presenter for the gift view. loadGifts fetches and parses the account's gift list. receiveGift
 * claims one gift and stores the returned code on that entry before it tells the view. Every view
 * call is reposted to the main thread, and parse failures take the same error path as server
 * errors.
 */
package com.brilatra.sdk.i;

import com.brilatra.sdk.d.GiftContract;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.response.GiftEvent;
import com.brilatra.sdk.net.response.GiftItem;
import com.brilatra.sdk.util.ThreadUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads the account's gifts and receives one; a received gift gets its code (33: received before).
 */
public class GiftController implements GiftContract.GiftPresenter {
    private final GiftContract.GiftView view;

    public GiftController(GiftContract.GiftView view) {
        this.view = view;
    }

    @Override
    public void loadGifts() {
        AppInfoManager.getInstance().getGifts(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    final List<GiftItem.GiftEntry> gifts = GiftItem.parse(response);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onGiftsLoaded(gifts);
                        }
                    });
                } catch (Exception e) {
                    // This calls the callback's own onError, so a parse failure reaches the view
                    // as onLoadFailed with code -1 and a fixed text.
                    onError(new RequestError(-1, "礼包数据解析失败"));
                }
            }

            @Override
            public void onError(final RequestError error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onLoadFailed(error.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void receiveGift(final GiftItem.GiftEntry gift) {
        // The captured entry is updated in place, so the view sees the new code on the same object
        // it already holds.
        AppInfoManager.getInstance().receiveGift(gift.getId(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                final String code;
                try {
                    // The reply body is the data object and must hold a string "code". For
                    // example, {"code":"AB12"} gives the entry the code AB12.
                    code = new JSONObject(response).getString("code");
                } catch (Exception e) {
                    // This routes through onError below with code -1. Since -1 is not 33, the
                    // result is a plain gift error with no list refetch, and return ends the
                    // success path.
                    onError(new RequestError(-1, "礼包数据解析失败"));
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code is set before onGiftEvent so that the view redraws with it.
                        gift.setCode(code);
                        view.onGiftEvent(new GiftEvent());
                    }
                });
            }

            @Override
            public void onError(final RequestError error) {
                if (error.getCode() != 33) {
                    showError(gift, null, error);
                    return;
                }
                // 33: received before; the account's gift list holds its code, so the refreshed row shows it
                AppInfoManager.getInstance().getGifts(new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // code stays null when no entry matches or the list fails to parse, and
                        // showError then leaves the gift's code untouched.
                        String code = null;
                        try {
                            for (GiftItem.GiftEntry entry : GiftItem.parse(response)) {
                                if (entry.getId().equals(gift.getId())) {
                                    code = entry.getCode();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // The view still gets the original 33 error, with the code filled in where
                        // one was found.
                        showError(gift, code, error);
                    }

                    @Override
                    public void onError(RequestError listError) {
                        // A failed refetch is dropped, and the view gets the original receive
                        // error instead.
                        showError(gift, null, error);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread. It sets the code first when one is known, then reports the message
     * and the server code, for example 33 or -1.
     */
    private void showError(final GiftItem.GiftEntry gift, final String code, final RequestError error) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code != null) {
                    gift.setCode(code);
                }
                view.onGiftError(error.getMessage(), error.getCode());
            }
        });
    }
}
