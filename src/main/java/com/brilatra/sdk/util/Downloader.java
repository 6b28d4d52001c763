/*
 * Downloads a URL into the app's download folder, starting a new thread for each call. The
 * callback is invoked on that thread, so callers must post any UI work themselves. Outcomes are
 * split between onSuccess, onError for a non-200 HTTP status, and onFailure for an exception.
 */
package com.brilatra.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into the download folder on a worker thread; callbacks arrive on that thread.
 */
public class Downloader {
    /**
     * Eagerly created single instance; downloads share no state beyond the download folder.
     */
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /**
     * @param useCache when true, a file already downloaded from the same url is handed back at once
     */
    public void download(final DownloadRequest request, final DownloadCallback callback, final boolean useCache) {
        new Thread() {
            @Override
            public void run() {
                String name = Uri.parse(request.url).getLastPathSegment();
                // The file name is the URL's last path segment, or "download.apk" when the URL has
                // none.
                File target = new File(ApkInstaller.getDownloadDir(), TextUtils.isEmpty(name) ? "download.apk" : name);
                // The cache check looks only at whether a file with that name exists, so the file
                // is handed back without any network access.
                if (useCache && target.exists()) {
                    callback.onSuccess(target);
                    return;
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                    int status = connection.getResponseCode();
                    // Any status other than 200, redirects included, is reported through onError
                    // with that status code.
                    if (status != HttpURLConnection.HTTP_OK) {
                        callback.onError(status, "下载失败: " + status);
                        return;
                    }
                    in = connection.getInputStream();
                    out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns no more data.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // Exceptions, including a failure to open the connection or the file, go to
                    // onFailure instead of onError.
                    callback.onFailure("下载失败: " + e.getMessage());
                    return;
                } finally {
                    // The streams are closed in finally on every path, before onSuccess is called
                    // below.
                    IoUtils.closeQuietly(in);
                    IoUtils.closeQuietly(out);
                }
                callback.onSuccess(target);
            }
        }.start();
    }

    public static class DownloadRequest {
        final String url;

        public DownloadRequest(String url) {
            this.url = url;
        }
    }

    public interface DownloadCallback {
        void onFailure(String message);

        void onSuccess(File savedFile);

        void onError(int code, String message);
    }
}
