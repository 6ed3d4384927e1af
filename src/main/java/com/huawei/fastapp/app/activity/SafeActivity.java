/*
 * Activity whose finish() logs any Throwable thrown by the platform finish and swallows it instead
 * of letting it propagate.
 */
package com.huawei.fastapp.app.activity;

import android.app.Activity;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * Activity that can ignore exceptions
 */
public class SafeActivity extends Activity {
    private static final String TAG = "SafeActivity";

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Throwable t) {
            FastAppLog.error(TAG, "Activity finish error");
        }
    }
}
