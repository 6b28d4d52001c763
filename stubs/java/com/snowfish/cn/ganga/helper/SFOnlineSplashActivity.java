package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the splash library's activity: shows getBackgroundColor() as its background and
 * calls onSplashStop() once, shortly after it starts.
 */
public abstract class SFOnlineSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1000;
    private boolean stopped;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!stopped) {
                stopped = true;
                onSplashStop();
            }
        }, SPLASH_MILLIS);
    }
}
