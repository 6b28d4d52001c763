package com.garnorio.ccpay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ResourceLookup {

    /** A string resource of the app, looked up by its name. */
    public static String getString(Context context, String resName) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return context.getString(id);
    }

    /** Whether the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False without a connectivity service or without an active network.
        return info != null && info.isConnected();
    }
}
