/*
 * Turns the gift list reply into GiftEntry objects, each marked received or not by whether it
 * holds a code. parse reads the "gifts" array in server order and does not sort it. compareTo
 * gives the order a caller gets by sorting: open gifts first, then by id.
 */
package com.brilatra.sdk.net.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift list reply.
 */
public class GiftItem {

    /**
     * getJSONArray throws JSONException when "gifts" is missing or is not an array. An empty array
     * gives an empty list.
     */
    public static List<GiftEntry> parse(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("gifts");
        List<GiftEntry> gifts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            gifts.add(new GiftEntry(array.getJSONObject(i)));
        }
        return gifts;
    }

    /**
     * One gift; gifts not received yet sort first, then by id.
     */
    public static class GiftEntry implements Comparable<GiftEntry> {
        private final String id;
        private final String name;
        private final String content;
        private final int type;
        private final boolean downloadable;
        private String code;

        /**
         * Missing keys fall back to defaults rather than failing. id, name and content become "",
         * type becomes 0 and downloadable becomes false. For code the fallback is null, so a reply
         * without "code" yields a gift that is not received.
         */
        GiftEntry(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
            content = json.optString("content");
            type = json.optInt("type");
            downloadable = json.optBoolean("downloadable");
            code = json.optString("code", null);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public boolean isDownloadable() {
            return downloadable;
        }

        /** The gift code once received, else null. */
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isReceived() {
            return code != null;
        }

        /**
         * Entries that are not received come before received ones. Within each group, ids compare
         * as strings, not numbers. For example, the ids "10" and "9" order as "10" then "9",
         * because '1' < '9'.
         */
        @Override
        public int compareTo(GiftEntry other) {
            if (isReceived() != other.isReceived()) {
                return isReceived() ? 1 : -1;
            }
            return id.compareTo(other.id);
        }
    }
}
