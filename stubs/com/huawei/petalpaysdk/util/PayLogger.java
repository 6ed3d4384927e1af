// Stand-in for com.huawei.petalpaysdk.util.PayLogger of the phone maker's pay SDK (petalpay), which no registry serves.
// Plain logging.
package com.huawei.petalpaysdk.util;

/**
 * Logger of the pay SDK's entry points.
 */
public final class PayLogger {
    private PayLogger() {
    }

    public static void init() {
    }

    public static void log(String tag, String msg, boolean isPrivate) {
        LogUtil.info(tag, msg, isPrivate);
    }

    public static void logError(String tag, String msg, Throwable throwable, boolean isPrivate) {
        LogUtil.error(tag, msg, throwable, isPrivate);
    }
}
