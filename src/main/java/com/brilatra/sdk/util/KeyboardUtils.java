/*
 * Hides the soft keyboard for whichever view currently has focus in the given activity.
 */
package com.brilatra.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public KeyboardUtils() {
    }

    public static boolean hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when nothing has focus. Otherwise it returns the result of
        // hideSoftInputFromWindow, called with flags 0.
        return activity.getCurrentFocus() != null && inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
