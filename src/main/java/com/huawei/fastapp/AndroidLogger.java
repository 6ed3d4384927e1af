/*
 * Sends log records both to Android logcat and to the base logger's buffer. write formats a
 * record's body once and passes it to printLog, which calls the matching android.util.Log method
 * only when the level's LogConfig switch allows it. write then hands header plus body to appendLog
 * whether or not that check passed. shouldLog defers to the base class's checkLoggable.
 */
package com.huawei.fastapp;

import android.util.Log;

/**
 * The Android log implementation class.
 */
public class AndroidLogger extends BaseLogger {

    /**
     * The cache size handed to the base logger.
     */
    public static final long LOG_CACHE_SIZE = 1024 * 1024L;

    /**
     * Instantiates a new Android logger.
     */
    public AndroidLogger() {
        // No first argument is passed, and the cache size is 1024 * 1024 = 1,048,576.
        super(null, LOG_CACHE_SIZE);
    }

    /**
     * Is loggable.
     *
     * @param level the level
     * @return the boolean
     */
    private boolean isLoggable(LogPriority level) {
        // Debug and info pass when their own LogConfig switch or debug mode is on. Warn and error
        // depend only on the general switch, and every other level, verbose included, is rejected.
        switch (level.getLevel()) {
            case Log.DEBUG:
                return LogConfig.isHwLogEnabled() || isDebugEnabled();
            case Log.INFO:
                return LogConfig.isHwInfoEnabled() || isDebugEnabled();
            case Log.WARN:
            case Log.ERROR:
                return LogConfig.isLogEnabled();
            default:
                return false;
        }
    }

    /**
     * Print log.
     *
     * @param tag     the tag
     * @param level   the level
     * @param message the message
     */
    private void printLog(String tag, LogPriority level, String message) {
        if (!isLoggable(level)) {
            return;
        }
        // Prefixes the tag with the log path, so a path of "Fast" and a tag of "Net" give
        // "Fast.Net".
        String logTag = LogTagProvider.getLogPath() + "." + tag;
        switch (level.getLevel()) {
            case Log.DEBUG:
                Log.d(logTag, message);
                break;
            case Log.INFO:
                Log.i(logTag, message);
                break;
            case Log.WARN:
                Log.w(logTag, message);
                break;
            case Log.ERROR:
                Log.e(logTag, message);
                break;
            case Log.VERBOSE:
                Log.v(logTag, message);
                break;
            default:
                Log.w(logTag, "[" + level.toString() + "] " + message);
                break;
        }
    }

    @Override
    public void write(RecordLogger record) {
        try {
            final String msg = record.formatBody();
            printLog(record.tag, record.level, msg);
            appendLog(record.tag, record.level, record.formatHeader() + msg);
        } catch (OutOfMemoryError e) {
            Log.e("AndroidLogger", "write error");
        }
    }

    @Override
    public boolean shouldLog(String tag, LogPriority level) {
        return checkLoggable(tag, level);
    }
}
