package com.brilatra.sdk.net.response;

/**
 * A gift was received: the entry now holds its code.
 */
public class GiftEvent {
}
