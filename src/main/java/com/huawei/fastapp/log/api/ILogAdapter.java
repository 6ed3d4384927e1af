package com.huawei.fastapp.log.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Where log lines go: print writes to the log, printF also to the log file.
 * The two-tag forms join a module tag and a class tag.
 */
public interface ILogAdapter {
    void print(int priority, @NonNull String tag1, @NonNull String tag2, @NonNull String msg, @Nullable Throwable tr);

    void print(int priority, @NonNull String tag, @NonNull String msg, @Nullable Throwable tr);

    void printF(int priority, @NonNull String tag1, @NonNull String tag2, @NonNull String msg, @Nullable Throwable tr);

    void printF(int priority, @NonNull String tag, @NonNull String msg, @Nullable Throwable tr);
}
