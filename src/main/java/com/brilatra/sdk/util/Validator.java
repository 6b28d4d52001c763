package com.brilatra.sdk.util;

import android.text.TextUtils;

import com.brilatra.sdk.open.PayInfo;

/**
 * Input rules of the SDK's forms.
 */
public class Validator {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String text) {
        // matches needs the whole string to fit, so a +86 prefix, spaces or dashes fail.
        return text != null && text.matches("1\\d{10}");
    }

    /** A 32-digit hex MD5 hash. */
    public static boolean isMd5(String text) {
        return text != null && text.matches("[0-9a-fA-F]{32}");
    }

    /** 6 to 16 letters or digits; shows why when it is not. */
    public static boolean checkPassword(String password) {
        // Null fails too and still shows the tip, so callers need not show their own message.
        if (password != null && password.matches("[0-9a-zA-Z]{6,16}")) {
            return true;
        }
        ToastUtil.showTip("密码须为6-16位字母或数字!");
        return false;
    }

    public static boolean isValid(PayInfo payInfo) {
        // A price of zero or below fails; every missing field gives the same single error toast.
        if (payInfo == null || isEmpty(payInfo.getCpOrderId()) || isEmpty(payInfo.getProductName())
                || payInfo.getPrice() <= 0) {
            ToastUtil.showError("pay: 支付参数不完整!");
            return false;
        }
        return true;
    }
}
