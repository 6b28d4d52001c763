/*
 * Maintains GlobalContext's shared list of activities. Each registration first removes activities
 * that are finishing, then adds the new one if it is not already present.
 */
package com.brilatra.sdk.util;

import android.app.Activity;

import com.brilatra.sdk.core.GlobalContext;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps GlobalContext's list of live activities (the game's and the SDK's own).
 */
public class ActivityTracker {
    /**
     * Eagerly created single instance.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        List<Activity> activities = GlobalContext.getActivities();
        // The lock is the list object itself, so any other code that uses this list must
        // synchronize on the same object.
        synchronized (activities) {
            for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
                // Finishing activities are pruned on every registration, so the list only shrinks
                // when something new registers.
                if (it.next().isFinishing()) {
                    it.remove();
                }
            }
            // Registering the same activity twice leaves a single entry.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }
}
