/*
 * Lazily creates one ScheduledExecutorService backed by a main-looper Handler, using
 * double-checked locking; the volatile field lets callers that skip the lock see a fully built
 * executor.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;

final class MainScheduledExecutorHolder {
    private static volatile ScheduledExecutorService executor;

    private MainScheduledExecutorHolder() {

    }

    static ScheduledExecutorService getExecutor() {
        if (executor != null) {
            return executor;
        }
        synchronized (MainScheduledExecutorHolder.class) {
            if (executor == null) {
                executor = new HandlerScheduledExecutor(new Handler(Looper.getMainLooper()));
            }
        }
        return executor;
    }
}
