// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common) under a shrunk name: p.a runs tasks on a background thread.
package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class p {
    public static final Runner a = new Runner();

    public static final class Runner {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        public void a(Runnable task) {
            executor.execute(task);
        }
    }
}
