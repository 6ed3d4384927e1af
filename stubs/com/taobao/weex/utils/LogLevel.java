// Stand-in for the JS bridge's log levels (com.taobao.weex.utils.LogLevel).
package com.taobao.weex.utils;

import android.util.Log;

public enum LogLevel {
    OFF("off", 7, Log.ASSERT),
    WTF("wtf", 6, Log.ASSERT),
    ERROR("error", 5, Log.ERROR),
    WARN("warn", 4, Log.WARN),
    INFO("info", 3, Log.INFO),
    LOG("log", 3, Log.INFO),
    DEBUG("debug", 2, Log.DEBUG),
    VERBOSE("verbose", 1, Log.VERBOSE),
    ALL("debug", 0, Log.DEBUG);

    final String name;
    final int value;
    final int priority;

    LogLevel(String name, int value, int priority) {
        this.name = name;
        this.value = value;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public int getPriority() {
        return priority;
    }

    public int compare(LogLevel oth) {
        return value - oth.value;
    }
}
