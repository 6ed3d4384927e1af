// Stand-in for com.huawei.petalpaysdk.util.PayUtil of the phone maker's pay SDK (petalpay), which no registry serves.
// Plain helpers.
package com.huawei.petalpaysdk.util;

/**
 * Pay SDK state: the time of the last pay request (to drop duplicate taps) and a logger.
 */
public final class PayUtil {
    public static volatile long lastRequestTime;

    private PayUtil() {
    }

    public static void log(String msg, boolean isPrivate) {
        LogUtil.info("PayUtil", msg, isPrivate);
    }
}
