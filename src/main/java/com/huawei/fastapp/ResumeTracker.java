/*
 * A single process-wide instance is created lazily under the class lock. It records each non-null
 * object passed to onActivityResumed and logs that object's simple class name.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

/**
 * Remembers which screen was resumed last (held weakly, so a closed screen is not kept).
 */
public class ResumeTracker {
    private static final String TAG = "ResumeTracker";

    private static ResumeTracker sInstance;

    /**
     * Starts as an empty reference, so it yields null until the first resume is recorded.
     */
    private WeakReference<Object> lastResumed = new WeakReference<>(null);

    public ResumeTracker() {
    }

    public static synchronized ResumeTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ResumeTracker();
        }
        return sInstance;
    }

    public synchronized <T> void onActivityResumed(Object activity) {
        // A null argument is ignored and keeps the previous entry.
        if (activity == null) {
            return;
        }
        lastResumed = new WeakReference<>(activity);
        FastLogUtils.d(TAG, "resumed: " + activity.getClass().getSimpleName());
    }
}
