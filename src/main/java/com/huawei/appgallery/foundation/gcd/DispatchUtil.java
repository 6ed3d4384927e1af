/*
 * Hands a Runnable to a task queue: the global queue, either serially or in concurrent mode, or
 * the work queue. Each method silently does nothing for a null runnable. Otherwise it wraps the
 * runnable in a TaskRunnable whose run simply calls it.
 */
package com.huawei.appgallery.foundation.gcd;

import com.huawei.appmarket.sdk.dispatch.ExecutionMode;
import com.huawei.fastapp.TaskQueues;
import com.huawei.fastapp.TaskRunnable;

public class DispatchUtil {
    public static void dispatchGlobal(final Runnable runnable) {
        if (runnable != null) {
            TaskQueues.globalQueue.postSerial(new TaskRunnable() {
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    public static void dispatchGlobalConcurrent(final Runnable runnable) {
        if (runnable != null) {
            // Same global queue as dispatchGlobal, but posted with ExecutionMode.CONCURRENT
            // instead of postSerial.
            TaskQueues.globalQueue.postWithQueue(ExecutionMode.CONCURRENT, new TaskRunnable() {
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    public static void dispatchMain(final Runnable runnable) {
        if (runnable != null) {
            // Uses workQueue through handle, not globalQueue through a post method.
            TaskQueues.workQueue.handle(new TaskRunnable() {
                public void run() {
                    runnable.run();
                }
            });
        }
    }
}
