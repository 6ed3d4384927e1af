/*
 * An Activity whose finish() catches any Throwable from the platform's finish and logs it, so the
 * failure does not reach the caller.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.fastapp.utils.FastLogUtils;

public class SafeActivity extends Activity {
    private static final String TAG = "SafeActivity";

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Throwable e) {
            // Only a fixed message is logged; the caught Throwable is not passed on.
            FastLogUtils.e(TAG, "Activity finish error");
        }
    }
}
