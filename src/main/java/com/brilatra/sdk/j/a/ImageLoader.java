/*
 * Loads a remote image into an ImageView on a new background thread for each call. The view shows
 * the placeholder at once and is tagged with the URL. The decoded bitmap is applied on the main
 * thread only if that tag still matches.
 */
package com.brilatra.sdk.j.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.brilatra.sdk.util.IoUtils;
import com.brilatra.sdk.util.ThreadUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a remote image into a view; the placeholder shows until it arrives, or if it fails.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Call this on the main thread, because it sets the placeholder and the tag on the view
     * directly.
     */
    public void load(final String url, final ImageView target, int placeholderResId) {
        target.setImageResource(placeholderResId);
        // The tag records which URL the view is waiting for, and a later load on the same view
        // overwrites it.
        target.setTag(url);
        new Thread() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A null bitmap, from data that does not decode as an image, leaves the
                    // placeholder in place.
                    if (bitmap != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops stale results. If the view was given another URL in the
                                // meantime, for example as a recycled list row, this bitmap is
                                // discarded.
                                if (url.equals(target.getTag())) {
                                    target.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream after success or failure. The stream is still null if the
                    // connection failed.
                    IoUtils.closeQuietly(in);
                }
            }
        }.start();
    }
}
