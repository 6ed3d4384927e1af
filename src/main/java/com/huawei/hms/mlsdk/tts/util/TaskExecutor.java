/*
 * Shares one cached thread pool across the SDK through InstanceHolder. Every thread it starts is
 * named "ThreadFactory" and sends uncaught exceptions to UncaughtHandler, which logs them.
 */
package com.huawei.hms.mlsdk.tts.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class TaskExecutor {
    public ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newCachedThreadPool(new NamedThreadFactory());
    }

    public final void execute(Runnable runnable) {
        // The pool is a public field and may have been shut down elsewhere. A shut-down pool
        // rejects new tasks, so a fresh pool is created before submitting.
        if (executor.isShutdown()) {
            executor = Executors.newCachedThreadPool(new NamedThreadFactory());
        }
        executor.execute(runnable);
    }

    public static final class InstanceHolder {
        public static TaskExecutor instance = new TaskExecutor();
    }

    static final class NamedThreadFactory implements ThreadFactory {
        @Override
        public final Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("ThreadFactory");
            thread.setUncaughtExceptionHandler(new UncaughtHandler());
            return thread;
        }
    }

    static final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public final void uncaughtException(Thread t, Throwable e) {
            TtsLog.error("TaskExecutor", "UncaughtException Thread.name = " + t.getName() + ", e = " + e.getMessage());
        }
    }
}
