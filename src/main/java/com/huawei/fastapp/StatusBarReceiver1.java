/*
 * A BaseStatusBarReceiver that keeps the base handling of each broadcast and only adds a debug log
 * line after it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.utils.FastLogUtils;

public class StatusBarReceiver1 extends BaseStatusBarReceiver {
    private static final String TAG = "StatusBarReceiver1";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        FastLogUtils.d(TAG, "onReceive");
    }
}
