// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common): BackgroundExecutor, the agent's background thread pool.
package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    public static final ExecutorService INSTANCE = Executors.newCachedThreadPool();

    public static final ExecutorService AsyncExecutor = INSTANCE;

    public static final ExecutorService asyncExecutor = INSTANCE;
}
