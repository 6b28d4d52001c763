/*
 * Pairs a gift view with its presenter. loadGifts fills the list or reports a load failure.
 * receiveGift answers with a gift event, or with an error message and the server's code.
 */
package com.brilatra.sdk.d;

import com.brilatra.sdk.net.response.GiftEvent;
import com.brilatra.sdk.net.response.GiftItem;

import java.util.List;

public interface GiftContract {
    interface GiftView {
        void onGiftsLoaded(List<GiftItem.GiftEntry> gifts);

        void onLoadFailed(String errorMessage);

        void onGiftEvent(GiftEvent event);

        void onGiftError(String errorMessage, Integer code);
    }

    interface GiftPresenter {
        void loadGifts();

        void receiveGift(GiftItem.GiftEntry gift);
    }
}
