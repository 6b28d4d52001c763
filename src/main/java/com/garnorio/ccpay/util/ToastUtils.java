/*
 * Shows messages through one shared Toast that is created on first use and updated afterwards. The
 * same text again within 2000 ms is dropped: "Saved" shows at 0 ms, is skipped at 1500 ms and
 * shows again at 2100 ms, while a different text always shows.
 */
package com.garnorio.ccpay.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast = null;
    private static String lastMessage = "";
    private static long lastShowTime = 0;

    public static void showToast(Context context, String text, int durationTime) {
        synchronized (ToastUtils.class) {
            // Empty or null text returns before any shared state is touched.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (toast != null) {
                if (!lastMessage.equals(text) || (System.currentTimeMillis() - lastShowTime) >= 2000) {
                    toast.setText(text);
                    toast.setDuration(durationTime);
                    lastMessage = text;
                    toast.show();
                    lastShowTime = System.currentTimeMillis();
                }
            } else {
                // The Toast holds the application context so that it can outlive the caller. Later
                // calls reuse it with their own text and durationTime.
                toast = Toast.makeText(context.getApplicationContext(), text, durationTime);
                lastMessage = text;
                toast.show();
                lastShowTime = System.currentTimeMillis();
            }
        }
    }

    public static void showLongToast(Context context, String text) {
        synchronized (ToastUtils.class) {
            // The nested lock on the same class is reentrant, so this does not deadlock.
            showToast(context, text, Toast.LENGTH_LONG);
        }
    }

}
