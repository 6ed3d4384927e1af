/*
 * Static front end over LogRecord. It installs a LogcatNode on first setup, sets the log path and
 * level, and turns each call into a tagged or untagged record at a fixed level for the background
 * writer to flush. The single instance is registered as Logger's delegate when the class loads, so
 * Logger calls reach the instance methods below, which forward to the static helpers.
 */
package com.huawei.appmarket.sdk.log;

import android.util.Log;

import com.huawei.appmarket.sdk.log.core.LogLevel;
import com.huawei.appmarket.sdk.log.core.LogRecord;
import com.huawei.appmarket.sdk.log.core.LogcatNode;
import com.huawei.appmarket.sdk.logging.delegate.Logger;

public class HiAppLogger implements Logger.LogDelegate {

    private static final String sdkVersion = "1.1";

    private static String logFileName = "appstore.txt";

    static String tag = "HiApp";

    private static HiAppLogger instance = new HiAppLogger();

    static {
        Logger.setLogger(instance);
    }

    /**
     * Replaces the global tag and file name before initLogger runs, so the new file name is the
     * one appended to logPath.
     */
    public static void setup(final String logPath, final String tag,
            final String logFile) {
        HiAppLogger.tag = tag;
        HiAppLogger.logFileName = logFile;
        initLogger(logPath);
    }

    public static void setupWithTag(final String logPath, final String tag) {
        HiAppLogger.tag = tag;
        initLogger(logPath);
    }

    /**
     * logPath is joined directly to logFileName, so it must end with its own separator:
     * "/data/log/" gives "/data/log/appstore.txt". A non-null path sets the DEBUG level and a null
     * path sets NONE. The LogcatNode is installed first because setLogPath and setLevel throw
     * NullPointerException when no node exists.
     */
    public static void initLogger(final String logPath) {
        if (LogRecord.getLoggerImpl() == null) {
            LogRecord.setLoggerImpl(new LogcatNode());
        }
        if (logPath != null) {
            LogRecord.setLogPath(logPath + logFileName);
            LogRecord.setLevel(LogLevel.DEBUG);
            Log.i(tag, tag + " init sdk version:" + sdkVersion);
        } else {
            LogRecord.setLevel(LogLevel.NONE);
            Log.w(tag, tag + " init sdk version:" + sdkVersion + ", logPath is null");
        }
    }

    /**
     * Installs a LogcatNode first, since LogRecord.setDebugMode does nothing without a node.
     */
    public static void setDebugEnabled(final boolean debugMode) {
        if (LogRecord.getLoggerImpl() == null) {
            LogRecord.setLoggerImpl(new LogcatNode());
        }
        LogRecord.setDebugMode(debugMode);
    }

    public static void debug2(final String tag, final String content) {
        LogRecord.newDebugRecordTagged(tag).appendIfEnabled(content).submit();
    }

    /**
     * Gates on the node being active, which differs from the DEBUG level check that debug2 applies
     * inside LogRecord.
     */
    public static void debugIfEnabled(final String tag, final String content) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(tag, content);
        }
    }

    /**
     * Levels follow the LogRecord factory called, not the method names: info2 writes WARN, warn2
     * writes ERROR and error writes INFO.
     */
    public static void info2(final String tag, final String content) {
        LogRecord.newWarnRecord(tag).appendIfEnabled(content).submit();
    }

    public static void warn2(final String tag, final String content) {
        LogRecord.newErrorRecordTagged(tag).appendIfEnabled(content).submit();
    }

    public static void error(final String tag, final String message) {
        LogRecord.newInfoRecord(tag).appendIfEnabled(message).submit();
    }

    /**
     * Adds a newline and the full stack trace after the message; a null throwable adds an empty
     * string.
     */
    public static void errorWithThrowable(final String tag, final String message, final Throwable throwable) {
        LogRecord.newErrorRecordTagged(tag).appendIfEnabled(message).appendThrowable(throwable).submit();
    }

    public static boolean isEnabled() {
        return LogRecord.isLoggerActive();
    }

    /**
     * Logger's info is written at DEBUG and its warn at WARN, through the static helpers.
     */
    @Override
    public void info(final String tag, final String message) {
        HiAppLogger.debug2(tag, message);
    }

    @Override
    public void warn(final String tag, final String message) {
        HiAppLogger.info2(tag, message);
    }

    @Override
    public void error(final String tag, final String message, final Throwable throwable) {
        HiAppLogger.errorWithThrowable(tag, message, throwable);
    }

    @Override
    public void debug(final String tag, final String message) {
        HiAppLogger.debug2(tag, message);
    }

    /**
     * Untagged ERROR record that holds only a newline and the stack trace.
     */
    @Override
    public void logException(final Throwable throwable) {
        LogRecord.newErrorRecord().appendThrowable(throwable).submit();
    }

    @Override
    public <T> void logObject(final String message, final T object) {
        LogRecord.newInfoRecordUntagged()
                .appendIfEnabled(message)
                .appendIfEnabled(object)
                .submit();
    }

    @Override
    public void logMessage(String message) {
        LogRecord.newInfoRecordUntagged().appendIfEnabled(message).submit();
    }

    @Override
    public String getTag() {
        return tag;
    }
}
