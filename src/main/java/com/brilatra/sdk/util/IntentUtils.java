/*
 * Starts other activities through implicit intents. It can view a URL, optionally with a version
 * query parameter appended, or open the dialer with a number filled in. Each method returns true
 * once startActivity returns, and false after logging or printing an exception, so callers see
 * only a boolean.
 */
package com.brilatra.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class IntentUtils {
    private static final String TAG = IntentUtils.class.getSimpleName();

    public IntentUtils() {
    }

    public static boolean openUrlWithVersion(Context activity, String url) {
        try {
            // The parameter is joined with "&", so the URL is expected to carry a query already:
            // "x?a=b" becomes "x?a=b&version=1".
            url = "" + url + "&version=" + "1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity Context start the activity. CLEAR_TOP removes any
            // activities above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean openUrl(Context activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 打开拨号盘（并填写好拨打的电话）
     *
     * @param context     当前的Context
     * @param phoneNumber 手机号码
     */
    public static boolean dialPhone(Context context, String phoneNumber) {

        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("" + phoneNumber);
            intent.setData(data);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "打开拨号盘失败!");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
