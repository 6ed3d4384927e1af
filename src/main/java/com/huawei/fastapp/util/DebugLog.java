/*
 * Forwards log calls to FastAppLog with "[DBG]" put in front of the tag. The levels are remapped:
 * info writes at debug level, warn at info level and debug at warn level. The methods that take an
 * exception log only the message, not the exception.
 */
package com.huawei.fastapp.util;

import com.huawei.fastapp.utils.FastAppLog;

public class DebugLog {

    public static void info(String tag, String msg) {
        FastAppLog.debug("[DBG]" + tag, msg);
    }

    public static void error(String tag, String msg) {
        FastAppLog.error("[DBG]" + tag, msg);
    }

    public static void warn(String tag, String msg) {
        FastAppLog.info("[DBG]" + tag, msg);
    }

    public static void debug(String tag, String msg) {
        FastAppLog.warn("[DBG]" + tag, msg);
    }

    public static void logMessage(String s) {
        FastAppLog.error("[DBG]", s);
    }

    public static void logException(String message, Exception e) {
        FastAppLog.error("[DBG]", message);
    }

    public static void errorWithException(String tag, String msg, Exception e) {
        FastAppLog.error("[DBG]" + tag, msg);
    }
}
