package com.huawei.fastapp;

/**
 * Callback for printing log.
 */
public interface LogCallback {
    /**
     * Called when printing log.
     *
     * @param level     the log level.
     * @param tag       the log tag.
     * @param msg       the log message.
     * @param throwable the exception throwed.
     */
    void log(int level, String tag, String msg, Throwable throwable);
}
