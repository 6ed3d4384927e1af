package com.huawei.appmarket.sdk.log.core;

import android.util.Log;

/**
 * Log levels with their android.util.Log priorities. OUT is printed always, NONE prints nothing.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT),
    OUT(Log.ASSERT + 1),
    NONE(Integer.MAX_VALUE);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
