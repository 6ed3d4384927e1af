/*
 * Routes static logging calls and LogFacade delegate callbacks into RecordLogger records, each
 * built with a tag, a message and sometimes a throwable, then flushed. The static initializer
 * registers one shared instance as the LogFacade delegate when the class loads, so facade calls
 * land in the static methods here. init installs an AndroidLogger if none is set. It then either
 * points the global tag at the log file and allows DEBUG output, or turns output off when no path
 * is given. The initWith variants overwrite the shared tag and file name before calling init, so
 * they must run before init if those values should apply.
 */
package com.huawei.fastapp;

import android.util.Log;

public class AppLogger implements LogFacade.LogDelegate {

    static String LOG_TAG = "HiApp";

    private static String LOG_FILE_NAME = "appstore.txt";

    private static final String SDK_VERSION = "1.1";

    private static AppLogger INSTANCE = new AppLogger();

    static {
        // Runs once at class initialization, so the delegate is registered before any static
        // method of this class can be called.
        LogFacade.setDelegate(INSTANCE);
    }

    public static void infoLog(String tag, String msg) {
        RecordLogger.newDebugRecordWithTag(tag).append(msg).flush();
    }

    public static void debugLog(String tag, String msg) {
        // Emits only when RecordLogger reports logging enabled, and then goes through infoLog, so
        // debug and info messages produce the same kind of record.
        if (isDebugEnabled()) {
            infoLog(tag, msg);
        }
    }

    public static void warnLog(String tag, String msg) {
        RecordLogger.newErrorRecordWithTag(tag).append(msg).flush();
    }

    public static void errorLog(String tag, String msg) {
        RecordLogger.newErrorRecordWithTag(tag).append(msg).flush();
    }

    public static void errorLog(String tag, String msg, Throwable throwable) {
        RecordLogger.newErrorRecordWithTag(tag).append(msg).appendThrowable(throwable).flush();
    }

    public static void traceLog(String tag, String msg) {
        RecordLogger.newInfoRecordWithTag(tag).append(msg).flush();
    }

    public static void init(String logPath) {
        if (null == RecordLogger.getLoggerImpl()) {
            RecordLogger.setLoggerImpl(new AndroidLogger());
        }
        if (logPath != null) {
            // Plain concatenation with no separator added: logPath "/data/logs/" gives
            // "/data/logs/appstore.txt", so logPath needs its own trailing separator.
            RecordLogger.setGlobalTag(logPath + LOG_FILE_NAME);
            RecordLogger.setLogLevel(LogPriority.DEBUG);
            Log.i(LOG_TAG, LOG_TAG + " init sdk version:" + SDK_VERSION);
        } else {
            RecordLogger.setLogLevel(LogPriority.NONE);  // 不输出日志
            Log.w(LOG_TAG, LOG_TAG + " init sdk version:" + SDK_VERSION + ", logPath is null");
        }
    }

    public static void initWithTag(String logPath, String tag) {
        // LOG_TAG is replaced before init so that init's startup message already uses the new tag.
        LOG_TAG = tag;
        init(logPath);
    }

    public static void initWithTagAndFile(String logPath, String tag, String fileName) {
        LOG_TAG = tag;
        LOG_FILE_NAME = fileName;
        init(logPath);
    }

    public static boolean isLoggable() {
        return isDebugEnabled();
    }

    public static boolean isDebugEnabled() {
        return RecordLogger.isLoggerEnabled();
    }

    public static void setDebugEnabled(boolean isDebug) {
        // Installs the default logger here too, so debug mode can be switched before init has ever
        // run.
        if (null == RecordLogger.getLoggerImpl()) {
            RecordLogger.setLoggerImpl(new AndroidLogger());
        }
        RecordLogger.setDebugMode(isDebug);
    }

    public static void verboseLog(String tag, String msg) {
        RecordLogger.newWarnRecordWithTag(tag).append(msg).flush();
    }

    @Override
    public void verbose(String tag, String log) {
        AppLogger.verboseLog(tag, log);
    }

    @Override
    public void debug(String tag, String log) {
        AppLogger.debugLog(tag, log);
    }

    @Override
    public void info(String tag, String log) {
        AppLogger.infoLog(tag, log);
    }

    @Override
    public void error(String tag, String log, Throwable throwable) {
        AppLogger.errorLog(tag, log, throwable);
    }

    @Override
    public String getLogPath() {
        return LOG_TAG;
    }

    @Override
    public void print(String msg) {
        RecordLogger.newInfoRecord().append(msg).flush();
    }

    @Override
    public <T> void logObject(String msg, T obj) {
        RecordLogger.newInfoRecord().append(msg).append(obj).flush();
    }

    @Override
    public void logThrowable(Throwable throwable) {
        RecordLogger.newErrorRecord().appendThrowable(throwable).flush();
    }
}
