/*
 * Runs the BaseStatusBarReceiver handling for every broadcast, then writes one debug log line
 * tagged with this class.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.utils.FastLogUtils;

public class StatusBarReceiver2 extends BaseStatusBarReceiver {

    private static final String TAG = "StatusBarReceiver2";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        FastLogUtils.d(TAG, "onReceive");
    }
}
