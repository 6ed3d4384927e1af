package com.huawei.fastapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Receiver of the audio notification's buttons. Each play service registers one for its own
 * status bar action; a button's "extra" (play_pause, previous, next, cancel) becomes the matching
 * media action, sent back to the play service that registered the receiver.
 */
public class BaseStatusBarReceiver extends BroadcastReceiver {
    private static final String TAG = "BaseStatusBarReceiver";

    private static final String EXTRA_KEY = "extra";

    private static final String PROCESS_ACTION_KEY = "process_action";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || CommonUtils.hasParseException(intent)) {
            return;
        }
        String extra = intent.getStringExtra(EXTRA_KEY);
        if (intent.getStringExtra(PROCESS_ACTION_KEY) == null) {
            return;
        }
        String action = toServiceAction(extra);
        if (action == null) {
            FastLogUtils.d(TAG, "Unknown status bar extra: " + extra);
            return;
        }
        // A receiver registered by a service gets that service as its context.
        if (!(context instanceof Service)) {
            FastLogUtils.w(TAG, "status bar receiver not registered by a play service");
            return;
        }
        Intent serviceIntent = new Intent(context, context.getClass());
        serviceIntent.setAction(action);
        context.startService(serviceIntent);
    }

    private static String toServiceAction(String extra) {
        if (TextUtils.equals(extra, "play_pause")) {
            return "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE";
        } else if (TextUtils.equals(extra, "cancel")) {
            return "fastapp.module.audio.ACTION_MEDIA_CANCEL";
        } else if (TextUtils.equals(extra, "previous")) {
            return "fastapp.module.audio.ACTION_MEDIA_PREVIOUS";
        } else if (TextUtils.equals(extra, "next")) {
            return "fastapp.module.audio.ACTION_MEDIA_NEXT";
        }
        return null;
    }
}
