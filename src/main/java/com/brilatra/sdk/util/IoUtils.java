/*
 * Closes a Closeable if it is not null, ignoring any exception thrown by close.
 */
package com.brilatra.sdk.util;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
