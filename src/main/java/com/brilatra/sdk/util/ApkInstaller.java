/*
 * Static helpers for reading application meta-data, finding the download folder, checking whether
 * unknown-source installs are allowed, downloading and opening the installer for an APK, and
 * grouping money amounts. installGift chains into Downloader, and Downloader in turn uses
 * getDownloadDir for its target file.
 */
package com.brilatra.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.brilatra.sdk.core.GlobalContext;
import com.brilatra.sdk.net.AppInfoManager;

import java.io.File;
import java.util.Locale;

/**
 * App helpers: manifest meta-data, the download folder, installing a downloaded gift app, money.
 */
public class ApkInstaller {

    /** The application meta-data value, or null when absent. */
    public static String getMetaData(Context context, String key) {
        // The bundle comes from the application entry of this package's manifest; this package's
        // own name is looked up.
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A manifest with no meta-data section gives a null bundle, which is treated as a
            // missing key.
            Object value = data == null ? null : data.get(key);
            // Any value type is turned into text; for example, integer meta-data 123 is returned
            // as "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaData(Context context, String key, String defaultValue) {
        String value = getMetaData(context, key);
        // Only a missing value falls back to the default; an empty string is returned as it is.
        return value == null ? defaultValue : value;
    }

    public static File getDownloadDir() {
        Context context = GlobalContext.getContext();
        // getExternalFilesDir returns null when external storage is unavailable, so the
        // app-private files directory is used instead.
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // The result of mkdirs is not checked; it returns false when the folder already exists,
        // which is the usual case after the first call.
        dir.mkdirs();
        return dir;
    }

    /** Whether this app may install apps from unknown sources. */
    public static boolean canInstall() {
        Context context = GlobalContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later the answer is the per-app install permission reported by
            // PackageManager.
            return context.getPackageManager().canRequestPackageInstalls();
        }
        // Before Android 8.0 the global unknown-sources setting decides: 1 means allowed, and a
        // missing setting counts as 0.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    /** Downloads the gift's app, then opens its installer. */
    public static void installGift(final String giftId) {
        // The URL comes from AppInfoManager, not from giftId, which is only passed on for logging.
        // The final true lets a file already in the download folder be reused.
        Downloader.getInstance().download(new Downloader.DownloadRequest(AppInfoManager.getInstance().getDownloadUrl()),
                new Downloader.DownloadCallback() {
                    @Override
                    public void onFailure(String message) {
                        ToastUtil.showError(message);
                    }

                    @Override
                    public void onSuccess(File savedFile) {
                        // Runs on Downloader's worker thread; installFromPath starts the installer
                        // from the application context.
                        installFromPath(savedFile.getAbsolutePath(), giftId);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showError(message);
                    }
                }, true);
    }

    public static void installFromPath(String apkPath, String giftId) {
        Logger2.i("install gift " + giftId + " from " + apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            GlobalContext.getContext().startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the installer activity is shown to the user as an error toast
            // instead of being thrown.
            ToastUtil.showError("无法打开安装程序: " + e.getMessage());
        }
    }

    public static String formatMoney(long balance) {
        // Groups digits with commas in every locale; for example, 1234567 becomes "1,234,567" and
        // -1500 becomes "-1,500".
        return String.format(Locale.US, "%,d", balance);
    }
}
