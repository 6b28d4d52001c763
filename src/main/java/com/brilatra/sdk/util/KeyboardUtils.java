package com.brilatra.sdk.util;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public KeyboardUtils() {
    }

    public static boolean hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
        return activity.getCurrentFocus() == null?false:inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
