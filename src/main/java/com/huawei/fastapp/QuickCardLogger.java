package com.huawei.fastapp;

/**
 * The quick card log calls: DebugLog does the work (printers and registered loggers).
 */
public class QuickCardLogger {
    public static void debug(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public static void error(String msg) {
        DebugLog.error(msg);
    }

    public static void error(String tag, String msg) {
        DebugLog.error(tag, msg);
    }

    public static void logToLoggers(int level, String tag, String msg) {
        DebugLog.logToLoggers(level, tag, msg);
    }

    public static void warn(String tag, String msg) {
        DebugLog.warn(tag, msg);
    }

}
