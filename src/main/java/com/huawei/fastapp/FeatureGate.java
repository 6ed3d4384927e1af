/*
 * Lazily created process-wide singleton whose isEnabled check returns false for every context.
 */
package com.huawei.fastapp;

import android.content.Context;

public class FeatureGate {
    private static final Object lock = new Object();

    private static volatile FeatureGate instance;

    public static FeatureGate getInstance() {
        // Double-checked locking. The volatile field lets the unlocked first read see a fully
        // built instance, and the second check under the lock stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FeatureGate();
                }
            }
        }

        return instance;
    }

    public boolean isEnabled(Context context) {
        return false;
    }
}
