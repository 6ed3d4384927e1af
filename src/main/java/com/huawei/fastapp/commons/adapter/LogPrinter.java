package com.huawei.fastapp.commons.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * log print
 *
 */
public interface LogPrinter {
    /**
     * print log
     *
     * @param level level
     * @param module module
     * @param tag tag
     * @param message message
     * @param throwable throwable
     */
    void print(int level, @NonNull String module, @NonNull String tag, @NonNull String message,
            @Nullable Throwable throwable);

    /**
     * Tagged variant of print; LogAdapter handles both in exactly the same way.
     */
    void printF(int level, @NonNull String module, @NonNull String tag, @NonNull String message,
            @Nullable Throwable throwable);

    /**
     * print log
     *
     * @param level level
     * @param module module
     * @param message message
     * @param throwable throwable
     */
    void print(int level, @NonNull String module, @NonNull String message, @Nullable Throwable throwable);

    /**
     * Tagless variant; in LogAdapter it simply forwards to the tagless print.
     */
    void printF(int level, @NonNull String module, @NonNull String message, @Nullable Throwable throwable);
}
