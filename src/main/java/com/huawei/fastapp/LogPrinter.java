package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Sink for log output. The message and the error may each be null.
 */
public interface LogPrinter {

    /**
     * Print a log message at appropriate level.
     *
     * @param priority log priority.
     * @param tag      log tag label.
     * @param message  a {@link String} message to print.
     * @param error    a {@link Throwable} to print.
     */
    void print(int priority, @NonNull String tag,
            @Nullable String message, @Nullable Throwable error);
}
