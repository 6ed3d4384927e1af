/*
 * Receives the pin-result broadcast requested in ShortcutHelper.addShortcut. When the action
 * matches, it records success and reports it, then unregisters itself so each registration handles
 * at most one broadcast.
 */
package com.huawei.fastapp.app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.app.bi.FastAppBiReporter;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * ShortcutResultReceiver
 *
 */
public class ShortcutResultReceiver extends BroadcastReceiver {

    private static final String TAG = "ShortcutReceiver";
    public static final String ACTION_SHORTCUT_RESULT =
            "com.huawei.fastapp.manager.shortcut.result";

    @Override
    public void onReceive(Context context, Intent intent) {

        FastAppLog.debug(TAG, "onReceive...");
        // An invalid intent returns before the unregister step, so the receiver stays registered
        // until another broadcast arrives or ShortcutHelper.unregisterResultReceiver removes it.
        if (intent == null || IntentUtils.isInvalidIntent(intent)) {
            return;
        }
        if (ACTION_SHORTCUT_RESULT.equals(intent.getAction())) {
            FastAppPreferences.getInstance(context).putBoolean("create_manager_shoutcut_sucess", true);
            FastAppBiReporter.getInstance().reportShortCut2(context.getApplicationContext(), true);
        }

        try {
            // Fails with IllegalArgumentException when the receiver was already removed; that
            // error is logged and ignored.
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException | NullPointerException e) {
            FastAppLog.error(TAG, "unregisterReceiver throw.");
        }
    }
}
