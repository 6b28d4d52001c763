package com.brilatra.sdk.core;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context, the activity the game last called the SDK from, and the SDK's
 * live activities.
 */
public class GlobalContext {
    private static Context context;
    private static Activity currentActivity;
    /**
     * getActivities returns this list itself, not a copy, so callers change it in place.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void setContext(Context ctx) {
        // Only the application context is kept, so the static field does not hold on to an
        // activity. A null context clears it.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static List<Activity> getActivities() {
        return activities;
    }
}
