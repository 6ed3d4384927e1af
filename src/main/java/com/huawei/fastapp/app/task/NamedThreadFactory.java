/*
 * Thread factory that names threads "creator-worker-<prefix>-<n>" and places them in either a new
 * named thread group or an inherited one. It forces each thread to non-daemon and gives it a
 * handler that logs any uncaught exception.
 */
package com.huawei.fastapp.app.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * NamedThreadFactory
 *
 */
public class NamedThreadFactory implements ThreadFactory {
    private static final String TAG = NamedThreadFactory.class.getSimpleName();

    /**
     * Per-factory counter starting at 1, so the first thread for prefix "io" is
     * "creator-worker-io-1"; getAndIncrement keeps numbers unique across calling threads.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    private final ThreadGroup threadGroup;

    private final String namePrefix;

    public NamedThreadFactory(@NonNull String namePrefix, @Nullable String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            SecurityManager securityManager = System.getSecurityManager();
            threadGroup = securityManager != null ? securityManager.getThreadGroup()
                : Thread.currentThread().getThreadGroup();
        } else {
            threadGroup = new ThreadGroup(groupName);
        }
        this.namePrefix = "creator-worker-" + namePrefix + "-";
    }

    @NonNull
    @Override
    public Thread newThread(@NonNull Runnable target) {
        Thread thread = new Thread(threadGroup, target, namePrefix + threadCounter.getAndIncrement(), 0);

        // New threads inherit daemon status from the creating thread, so a daemon caller would
        // otherwise produce daemon workers.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        thread.setUncaughtExceptionHandler(
            (thread1, ex) -> FastAppLog.error(TAG,
                "UncaughtException, thread: " + thread.getId() + " exception: " + ex.getMessage()));
        return thread;
    }
}
