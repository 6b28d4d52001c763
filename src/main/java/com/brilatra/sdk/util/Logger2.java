/*
 * Writes Android log messages whose tag names the calling class, method and line, prefixed with
 * TAG when it is non-empty. Each level has its own public switch. When logPrinter is set, output
 * goes to it instead of android.util.Log. The caller is found at a fixed depth in the current
 * thread's stack trace.
 */
package com.brilatra.sdk.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {
    /**
     * Setting this to null or "" drops the prefix, because formatTag checks it with
     * TextUtils.isEmpty.
     */
    public static String TAG = "VV_SDK";
    /**
     * These public switches can be changed from anywhere and are read on every call.
     */
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean traceEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean printEnabled = true;
    /**
     * While this is null, messages go to android.util.Log.
     */
    public static Printer logPrinter;

    private static String formatTag(StackTraceElement stackTraceElement) {
        String fileName = stackTraceElement.getClassName();
        // The class name is cut after its last dot, so "a.b.Foo" gives "Foo" and a nested
        // "a.b.Foo$Bar" keeps "Foo$Bar". The method name and line number follow it as format
        // arguments.
        String tag = String.format("", new Object[]{fileName.substring(fileName.lastIndexOf(".") + 1), stackTraceElement.getMethodName(), Integer.valueOf(stackTraceElement.getLineNumber())});
        if(!TextUtils.isEmpty(TAG)) {
            tag = TAG + ":" + tag;
        }

        return tag;
    }

    // Index 4 is the code that called one of the public logging methods.
    private static StackTraceElement getCallerElement() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Each public method calls this directly. Adding another method between them and this one
        // would shift the frame that gets picked.
        return stackTraceElements[4];
    }

    public static void d(String message) {
        if(debugEnabled) {
            // The stack is walked only after the level check, so a disabled level costs no stack
            // trace.
            StackTraceElement element = getCallerElement();
            if(logPrinter != null) {
                logPrinter.d(formatTag(element), message);
            } else {
                Log.d(formatTag(element), message);
            }
        }

    }

    public static void e(String message) {
        if(errorEnabled) {
            StackTraceElement element = getCallerElement();
            if(logPrinter != null) {
                logPrinter.e(formatTag(element), message);
            } else {
                Log.e(formatTag(element), message);
            }
        }

    }

    public static void i(String message) {
        if(infoEnabled) {
            StackTraceElement element = getCallerElement();
            if(logPrinter != null) {
                logPrinter.i(formatTag(element), message);
            } else {
                Log.i(formatTag(element), message);
            }
        }

    }

    public static void w(String message) {
        if(warnEnabled) {
            StackTraceElement element = getCallerElement();
            if(logPrinter != null) {
                logPrinter.w(formatTag(element), message);
            } else {
                Log.w(formatTag(element), message);
            }
        }

    }

    /**
     * Implemented by callers to redirect output. It receives the tag already formatted.
     */
    public interface Printer {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);
    }
}
