/*
 * Forwards each log call to Android's Log.println with the given level and tag, appending any
 * throwable's stack trace after a newline.
 */
package com.huawei.fastapp;

import android.util.Log;

/**
 * Print out through android {@link Log}
 */
public final class AndroidLogPrinter implements LogCallback {

    @Override
    public void log(int level, String tag, String msg, Throwable e) {
        if (e != null) {
            msg += '\n' + Log.getStackTraceString(e);
        }
        Log.println(level, tag, msg);
    }

}
