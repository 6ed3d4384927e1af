// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common) under a shrunk name: s.b is its thread pool: a(task) runs a task in the
// background, b(task) on the serial queue, c(task) on the I/O queue.
package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class s {
    public static final Pool b = new Pool();

    public static final class Pool {
        private final ExecutorService background = Executors.newCachedThreadPool();

        private final ExecutorService serial = Executors.newSingleThreadExecutor();

        private final ExecutorService io = Executors.newFixedThreadPool(2);

        public void a(Runnable task) {
            background.execute(task);
        }

        public void b(Runnable task) {
            serial.execute(task);
        }

        /** Runs a task on its own named thread. */
        public void b(Runnable task, String threadName) {
            new Thread(task, threadName).start();
        }

        public void c(Runnable task) {
            io.execute(task);
        }
    }
}
