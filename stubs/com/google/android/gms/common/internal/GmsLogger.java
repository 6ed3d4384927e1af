// Stand-in for com.google.android.gms.common.internal.GmsLogger (play-services-basement): logs under one tag.
package com.google.android.gms.common.internal;

import android.util.Log;

public final class GmsLogger {
    private final String mTag;
    private final String mPrefix;

    public GmsLogger(String tag) {
        this(tag, null);
    }

    public GmsLogger(String tag, String prefix) {
        mTag = tag;
        mPrefix = prefix == null ? "" : prefix;
    }

    public boolean canLog(int level) {
        return Log.isLoggable(mTag, level);
    }

    public void d(String tag, String message) {
        Log.d(mTag, mPrefix + message);
    }

    public void i(String tag, String message) {
        Log.i(mTag, mPrefix + message);
    }

    public void w(String tag, String message) {
        Log.w(mTag, mPrefix + message);
    }

    public void e(String tag, String message) {
        Log.e(mTag, mPrefix + message);
    }

    public void e(String tag, String message, Throwable t) {
        Log.e(mTag, mPrefix + message, t);
    }
}
