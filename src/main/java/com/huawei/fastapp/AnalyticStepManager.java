/*
 * Keeps a process-wide step counter, starting at 1, that callers raise with addStep and read with
 * getStep, logging only when debug logging is on. initStep resets the counter to 1, but only for
 * the first service type it sees or a repeat of that same type.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * analytic step manager
 */
public class AnalyticStepManager {

    private static final String TAG = "AnalyticStep";
    private static final AtomicInteger step = new AtomicInteger(1);
    private static int serviceType = -1;

    /**
     * add analytic step
     *
     * @param desc desc
     */
    public static void addStep(String desc) {
        step.incrementAndGet();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "addStep step=" + step.get() + "   " + desc);
        }
    }

    /**
     * get analytic step
     *
     * @return int
     */
    public static int getStep() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "getStep step=" + step.get());
        }
        return step.get();
    }

    /**
     * init analytic step
     *
     * @param currServiceType currServiceType
     */
    public static void initStep(int currServiceType) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "initStep serviceType: " + serviceType +
                "; currServiceType：" + currServiceType);
        }
        // Example: initStep(5) first stores 5 and resets to 1. A later initStep(7) changes
        // nothing. A later initStep(5) resets to 1 again.
        if (serviceType == -1 || serviceType == currServiceType) {
            step.set(1);
            if (serviceType == -1) {
                serviceType = currServiceType;
            }
        }
    }
}
