/*
 * Forwards error, info and warning messages to Logger2, but only when the File built from
 * ApkInstaller.getDownloadDir() exists. That check runs again on every call. If the check throws,
 * the storage counts as not ready and the message is dropped.
 */
package com.brilatra.sdk.util;

import java.io.File;

public class LogHelper {
    public LogHelper() {
    }

    public static boolean isStorageReady() {
        boolean ready = false;

        try {
            File file = new File(ApkInstaller.getDownloadDir(), "");
            ready = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ready;
    }

    public static void logError(String error) {
        if(isStorageReady()) {
            Logger2.e(error);
        }

    }

    public static void logInfo(String info) {
        if(isStorageReady()) {
            Logger2.i(info);
        }

    }

    public static void logWarn(String warn) {
        if(isStorageReady()) {
            Logger2.w(warn);
        }

    }
}
