/*
 * Broadcast receiver that runs the inherited onReceive handling for each broadcast, then logs a
 * debug line.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.utils.FastLogUtils;

public class StatusBarReceiver3 extends BaseStatusBarReceiver {
    private static final String TAG = "StatusBarReceiver3";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        FastLogUtils.d(TAG, "onReceive");
    }
}
