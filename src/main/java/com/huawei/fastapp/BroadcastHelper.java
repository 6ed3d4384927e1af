/*
 * getInstance shares one helper, which is rebuilt while it holds no context; sendBroadcast returns
 * false and sends nothing when context or intent is null.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

/**
 * Sends broadcasts inside this app only (the intent is bound to the app's own package).
 */
public class BroadcastHelper {
    private final Context context;

    public BroadcastHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    private static BroadcastHelper sInstance;

    public static synchronized BroadcastHelper getInstance(Context context) {
        // A helper built from a null context is replaced on the next call, so a later non-null
        // context takes effect.
        if (sInstance == null || sInstance.context == null) {
            sInstance = new BroadcastHelper(context);
        }
        return sInstance;
    }

    public boolean sendBroadcast(Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // This changes the caller's intent in place.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        return true;
    }

}
