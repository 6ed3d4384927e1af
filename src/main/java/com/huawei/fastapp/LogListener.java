package com.huawei.fastapp;

/**
 * A callback for log output. What each argument means is up to its callers.
 */
public interface LogListener
{
    void print(int p0, String p1, Object p2, Object p3);

    /**
     * A log line without a throwable, delivered through print.
     */
    default void log(int level, String tag, String msg) {
        print(level, tag, msg, null);
    }
}
