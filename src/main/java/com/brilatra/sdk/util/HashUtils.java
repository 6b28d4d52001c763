/*
 * Computes a message digest of bytes or of a string and renders it as uppercase hexadecimal. The
 * String overload encodes with the platform default charset and delegates to the byte overload,
 * which hands the digest to bytesToHex.
 */
package com.brilatra.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public HashUtils() {
    }

    /**
     * Null or empty input returns null. If the algorithm lookup fails, the exception is printed
     * and "" is returned.
     */
    public static String digestToHex(byte[] bytes) {
        if(bytes != null && bytes.length != 0) {
            String result = "";

            try {
                MessageDigest md = MessageDigest.getInstance("");
                md.update(bytes);
                byte[] digest = md.digest();
                result = bytesToHex(digest).toUpperCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return null;
        }
    }

    public static String digestToHex(String str) {
        // A null string comes back as null, and an empty string comes back as an empty string.
        return str != null && str.length() != 0?digestToHex(str.getBytes()):str;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer(bytes.length * 2);

        for(int i = 0; i < bytes.length; ++i) {
            // Masking with 240 and 15 stops negative bytes from sign-extending, and both nibbles
            // are always written, so leading zeros survive: byte -1 gives "ff" and byte 10 gives
            // "0a".
            hexString.append(Character.forDigit((bytes[i] & 240) >> 4, 16));
            hexString.append(Character.forDigit(bytes[i] & 15, 16));
        }

        return hexString.toString();
    }
}
