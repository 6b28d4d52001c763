/*
 * Returns a lowercase hex digest of a string. It reuses one MessageDigest and one StringBuilder,
 * both created in the static initializer. The method is synchronized because both objects are
 * shared and reset on every call.
 */
package com.brilatra.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexDigestUtils {
    private static MessageDigest digest;
    private static StringBuilder buffer;

    public HexDigestUtils() {
    }

    public static synchronized String hexDigest(String str) {
        digest.reset();
        digest.update(str.getBytes());
        byte[] bytes = digest.digest();
        buffer.setLength(0);

        for(int i = 0; i < bytes.length; ++i) {
            // Bytes below 16 get a '0' pad, so every byte yields two digits: 10 becomes "0a" and
            // 255 becomes "ff".
            int b = bytes[i] & 255;
            if(b < 16) {
                buffer.append('0');
            }

            buffer.append(Integer.toHexString(b));
        }

        return buffer.toString();
    }

    static {
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
        }

        buffer = new StringBuilder();
    }
}
