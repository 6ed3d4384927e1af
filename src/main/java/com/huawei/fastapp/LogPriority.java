package com.huawei.fastapp;

import android.util.Log;

/**
 * Level of a log record, with the platform's priority as its value; NONE is above every level and
 * turns logging off.
 */
public enum LogPriority {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT),
    OUT(Log.ASSERT + 1),
    NONE(Integer.MAX_VALUE);

    private final int level;

    LogPriority(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
