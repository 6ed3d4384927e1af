package com.huawei.fastapp;

import android.app.Activity;

/**
 * Looks up activities by name. This implementation finds none.
 *
 */
public class ActivityLookup {
    /**
     * Volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ActivityLookup instance;
    private static final Object INSTANCE_LOCK = new Object();

    private ActivityLookup() {
    }

    /**
     * This method is get instance of activity lookup.
     *
     * @return ActivityLookup instance
     */
    public static ActivityLookup getInstance() {
        // This is a lock-free fast path. The second null check inside the lock stops two threads
        // from both creating an instance.
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new ActivityLookup();
                }
            }
        }
        return instance;
    }

    /**
     * This method is finding the activity whose name is provided as parameter.
     *
     * @param activityName the activity name
     * @return the activity, always null here
     */
    public Activity findActivity(final String activityName) {
        // Always null, whatever the name.
        return null;
    }

    /**
     * This method to check whether activity is open or not
     *
     * @param activityName the activity Name
     * @return whether activity is open, always false here
     */
    public boolean isActivityOpen(final String activityName) {
        // Always false, whatever the name.
        return false;
    }
}
