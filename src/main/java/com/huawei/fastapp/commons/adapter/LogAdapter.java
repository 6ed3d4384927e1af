/*
 * LogPrinter that writes to the platform log, dropping every level except INFO, WARN and ERROR;
 * the printF variants behave exactly like print.
 */
package com.huawei.fastapp.commons.adapter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * log adapter
 *
 */
public class LogAdapter implements LogPrinter {
    /**
     * VERBOSE and DEBUG, and any level value outside these three, return false.
     */
    private static boolean shouldPrint(int level) {
        return level == Log.INFO || level == Log.WARN || level == Log.ERROR;
    }

    @Override
    public void print(int level, @NonNull String module, @NonNull String tag, @NonNull String message,
            @Nullable Throwable throwable) {
        if (!shouldPrint(level)) {
            return;
        }
        // A non-empty tag prefixes the message in brackets, e.g. tag "net" and message "timeout"
        // print "[net] timeout" under the module name; an empty tag prints the message alone.
        Log.println(level, module, TextUtils.isEmpty(tag) ? message : "[" + tag + "] " + message);
    }

    @Override
    public void printF(int level, @NonNull String module, @NonNull String tag, @NonNull String message,
            @Nullable Throwable throwable) {
        print(level, module, tag, message, throwable);
    }

    @Override
    public void print(int level, @NonNull String module, @NonNull String message, @Nullable Throwable throwable) {
        if (!shouldPrint(level)) {
            return;
        }
        Log.println(level, module, message);
    }

    @Override
    public void printF(int level, @NonNull String module, @NonNull String message, @Nullable Throwable throwable) {
        print(level, module, message, throwable);
    }
}
