package com.huawei.fastapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Waits for the launcher's "shortcut created" broadcast of ShortcutCreator and then tells its callback
 * that the shortcut flow is complete.
 */
public class ShortcutResultReceiver extends BroadcastReceiver {
    private static final String TAG = "ShortcutResultReceiver";

    public static final String ACTION_SHORTCUT_RESULT = "com.huawei.fastapp.manager.shortcut.result";

    private final ShortcutCreator.ShortcutCallback callback;

    public ShortcutResultReceiver(ShortcutCreator.ShortcutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_SHORTCUT_RESULT.equals(intent.getAction())) {
            return;
        }
        FastLogUtils.i(TAG, "shortcut created");
        if (callback != null) {
            callback.onComplete();
        }
    }
}
