/*
 * Routes card status results and log prints to InspectorLogger through one singleton with a
 * private constructor. Status results and error-level prints go to printJs, which takes only the
 * code and text. Other levels keep the tag and throwable by going through print.
 */
package com.huawei.fastapp.inspector.quickcard.ui;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.LogPrinter;
import com.huawei.fastapp.StatusMessageCallback;
import com.huawei.fastapp.inspector.log.InspectorLogger;

/**
 * Single shared instance that forwards card status and log callbacks to InspectorLogger.
 */
class ConsoleLogPrinter implements StatusMessageCallback, LogPrinter {
    private static final ConsoleLogPrinter INSTANCE = new ConsoleLogPrinter();

    private ConsoleLogPrinter() {
    }

    static ConsoleLogPrinter getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResult(int logCode, @NonNull String tag, @Nullable String log) {
        InspectorLogger.printJs(logCode, log);
    }

    @Override
    public void print(int logCode, @NonNull String tag, @Nullable String log, @Nullable Throwable e) {
        // With a throwable the text becomes the log, a fullwidth comma, then the exception
        // message; without one it is the log unchanged.
        String msg = (e == null) ? log : (log + "，" + e.getMessage());
        if (logCode == Log.ERROR) {
            InspectorLogger.printJs(logCode, msg);
        } else {
            InspectorLogger.print(logCode, tag, msg, e);
        }
    }
}
