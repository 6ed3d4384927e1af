package com.huawei.fastapp.app.activity.manager;

import android.app.Activity;

/**
 * Looks up activities by key.
 */
public class ActivityLookup {
    /**
     * Volatile is needed for double-checked locking, so another thread never sees a partly
     * constructed instance.
     */
    private static volatile ActivityLookup instance;

    private static final Object lock = new Object();

    private ActivityLookup() {
    }

    /**
     * Get instance of ActivityLookup.
     *
     * @return ActivityLookup instance
     */
    public static ActivityLookup getInstance() {
        // The unlocked check skips synchronization once the instance exists. The locked check
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ActivityLookup();
                }
            }
        }
        return instance;
    }

    /**
     * find activity.
     *
     * @param key activity key
     * @return the activity, or null if none
     */
    public Activity findActivity(String key) {
        return null;
    }

    /**
     * Check has the specific key.
     *
     * @param key key to check
     * @return result
     */
    public boolean hasActivity(String key) {
        return false;
    }
}
