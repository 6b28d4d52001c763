/*
 * String-keyed map of arbitrary values, passed between the game and SDK calls.
 */
package com.brilatra.sdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * The key -> value bag the game hands to every SDK call ("gameParams", "PAY_INFO", "EXTRA_INFO").
 */
public class SDKParams {
    private final Map<String, Object> values = new HashMap<>();

    public SDKParams() {
    }

    /**
     * A null source gives an empty bag. putAll copies references only, so the two bags share the
     * stored value objects.
     */
    public SDKParams(SDKParams other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    /**
     * Returns this so that calls can be chained.
     */
    public SDKParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * The cast is unchecked. A stored value of another type throws ClassCastException where the
     * caller assigns the result. A key stored with a null value returns the default, the same as a
     * missing key.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public String toString() {
        return "SDKParams" + values;
    }
}
