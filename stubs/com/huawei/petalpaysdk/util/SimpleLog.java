// Stand-in for com.huawei.petalpaysdk.util.SimpleLog of the phone maker's pay SDK (petalpay), which no registry serves.
// Plain logging.
package com.huawei.petalpaysdk.util;

/**
 * One-line logger of the pay SDK (tag "PetalPay").
 */
public final class SimpleLog {
    private SimpleLog() {
    }

    public static void log(String msg, boolean isPrivate) {
        LogUtil.info("PetalPay", msg, isPrivate);
    }
}
