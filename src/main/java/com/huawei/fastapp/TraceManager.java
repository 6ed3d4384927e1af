/*
 * Lazily creates a single shared instance under a synchronized getInstance, so every caller of
 * getInstance().getTracer() gets the same SpanTimer.
 */
package com.huawei.fastapp;

public class TraceManager {
    public TraceManager() {
    }

    private static TraceManager sInstance;

    public static synchronized TraceManager getInstance() {
        if (sInstance == null) {
            sInstance = new TraceManager();
        }
        return sInstance;
    }

    private final SpanTimer timer = new SpanTimer();

    public SpanTimer getTracer() {
        return timer;
    }

}
