/*
 * Handles the write step for records: it prints INFO, WARN and ERROR text to Android logcat under
 * a prefix from Logger.getTag(), and passes the full header-plus-body line to the base class's
 * dispatch. Whether a level reaches logcat depends on LogConfig switches and the node's isActive
 * state. That check is separate from the isLoggable check used when records are created.
 */
package com.huawei.appmarket.sdk.log.core;

import android.util.Log;

import com.huawei.appmarket.sdk.logging.delegate.Logger;

public class LogcatNode extends BaseLogNode {
    /**
     * 1 << 20 is 1,048,576, passed to the base constructor.
     */
    public static final long MAX_BUFFER_SIZE = 1 << 20;

    public LogcatNode() {
        super(null, MAX_BUFFER_SIZE);
    }

    @Override
    public void write(final LogRecord record) {
        try {
            // Formatting sits inside the try, so an OutOfMemoryError raised while building large
            // content is caught and reported as one logcat error instead of reaching the writer
            // loop.
            String content = record.formatRecord();
            writeLog(record.tag, record.level, content);
            dispatch(record.tag, record.level, record.formatHeader() + content);
        } catch (OutOfMemoryError error) {
            Log.e("AndroidLogger", "write error");
        }
    }

    @Override
    public boolean isLoggable(String tag, LogLevel level) {
        return checkLoggable(tag, level);
    }

    /**
     * Logcat gate by priority: DEBUG needs module logging or an active node, INFO needs the info
     * switch or an active node, WARN and ERROR follow isSdkDebugEnabled, and every other priority
     * is refused.
     */
    private boolean isLoggable(final LogLevel level) {
        switch (level.getPriority()) {
            case Log.DEBUG:
                return LogConfig.isModuleLogEnabled() || isActive();
            case Log.INFO:
                return LogConfig.isHwInfoEnabled() || isActive();
            case Log.WARN:
            case Log.ERROR:
                return LogConfig.isSdkDebugEnabled();
            default:
                return false;
        }
    }

    private void writeLog(final String tag,
                          final LogLevel level,
                          final String content) {
        if (!isLoggable(level)) {
            return;
        }
        // For a Logger tag A and a record tag Net, this gives A.Net.
        final String newTag = Logger.getTag() + "." + tag;
        switch (level.getPriority()) {
            case Log.VERBOSE:
            case Log.DEBUG:
                // verbose and debug records are not printed to logcat
                break;
            case Log.INFO:
                Log.i(newTag, content);
                break;
            case Log.WARN:
                Log.w(newTag, content);
                break;
            case Log.ERROR:
                Log.e(newTag, content);
                break;
            default:
                Log.w(newTag, "[" + level.toString() + "] " + content);
        }
    }
}
