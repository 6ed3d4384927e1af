/*
 * Provides a static handle method that returns false whatever arguments it gets.
 */
package com.huawei.fastapp;

import android.app.Activity;

public final class ActivityCallHandler {
    public static boolean handle(
            ActivityGate codePath, Activity waiterActivity, String sdkVerValue, ActivityGate.Done done) {
        return false;
    }
}
