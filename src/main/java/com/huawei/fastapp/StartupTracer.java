/*
 * Process-wide holder of one SpanTimer; getInstance creates the shared tracer lazily under a lock,
 * so every caller of it reaches the same timer.
 */
package com.huawei.fastapp;

public class StartupTracer {
    public StartupTracer() {
    }

    private static StartupTracer sInstance;

    public static synchronized StartupTracer getInstance() {
        if (sInstance == null) {
            sInstance = new StartupTracer();
        }
        return sInstance;
    }

    private final SpanTimer timer = new SpanTimer();

    public SpanTimer getTimer() {
        return timer;
    }

}
