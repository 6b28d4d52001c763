package com.garnorio.ccpay.util;

public class StringUtils {

    /**
     * Replaces the first letter of a string to upper case.
     */
    public static String capitalize(String value) {
        // Null or empty input returns "", never null.
        if (value == null || value.length() == 0)
            return "";
        char first = value.charAt(0);
        if (!Character.isUpperCase(first)) {
            return Character.toUpperCase(first) + value.substring(1);
        }
        return value;
    }

}
