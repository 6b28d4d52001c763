package com.brilatra.sdk.net.response;

/**
 * A gift was received: the entry now holds its code.
 */
public class GiftEvent {
    private final GiftItem.GiftEntry gift;

    public GiftEvent(GiftItem.GiftEntry gift) {
        this.gift = gift;
    }

    public GiftItem.GiftEntry getGift() {
        return gift;
    }
}
