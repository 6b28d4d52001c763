package com.brilatra.sdk.manager;

import com.brilatra.sdk.net.response.GiftItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest gift list, kept for the user centre's gift badge.
 */
public class GiftCache {
    private static List<GiftItem.GiftEntry> gifts = new ArrayList<>();

    public static void save(List<GiftItem.GiftEntry> list) {
        // A copy is stored, so later changes to the passed list do not reach the cache. get
        // returns the stored list itself.
        gifts = new ArrayList<>(list);
    }

    public static List<GiftItem.GiftEntry> get() {
        return gifts;
    }
}
