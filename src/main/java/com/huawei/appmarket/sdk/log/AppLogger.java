/*
 * Forwards each static log call to the matching HiAppLogger method, so app code depends on one
 * facade; isEnabled and isLoggable both report HiAppLogger.isEnabled.
 */
package com.huawei.appmarket.sdk.log;

/**
 * Static logger of the store SDK's app-level code, writing through HiAppLogger.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static boolean isEnabled() {
        return HiAppLogger.isEnabled();
    }

    public static boolean isLoggable() {
        return HiAppLogger.isEnabled();
    }

    public static void debug2(String tag, String msg) {
        HiAppLogger.debug2(tag, msg);
    }

    /**
     * info, warn and debug2 map to HiAppLogger's variants ending in 2, while error maps to
     * HiAppLogger.error.
     */
    public static void info(String tag, String msg) {
        HiAppLogger.info2(tag, msg);
    }

    public static void warn(String tag, String msg) {
        HiAppLogger.warn2(tag, msg);
    }

    public static void error(String tag, String msg) {
        HiAppLogger.error(tag, msg);
    }

    public static void errorLog(String tag, String msg, Throwable throwable) {
        HiAppLogger.errorWithThrowable(tag, msg, throwable);
    }
}
