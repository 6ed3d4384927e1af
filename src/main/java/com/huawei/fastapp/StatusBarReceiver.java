/*
 * Runs the base status-bar receiver's handling of each broadcast first, then logs a debug line.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.utils.FastLogUtils;

public class StatusBarReceiver extends BaseStatusBarReceiver {
    private  static final String TAG = "StatusBarReceiver" + "0";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        FastLogUtils.d(TAG, "onReceive");

    }
}
