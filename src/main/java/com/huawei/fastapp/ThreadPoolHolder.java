/*
 * Six shared executors, created at class load. Each uses an unbounded LinkedBlockingQueue, so
 * extra tasks queue rather than adding threads past the core count.
 */
package com.huawei.fastapp;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class is used to take ThreadPool
 *
 */
public class ThreadPoolHolder {
    /**
     * The 10-second keep-alive applies to threads above the core size, which the unbounded queue
     * never causes.
     */
    public static final ThreadPoolExecutor GENERAL_EXECUTOR =
            new ThreadPoolExecutor(2, 4, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public static final ThreadPoolExecutor IO_EXECUTOR =
            new ThreadPoolExecutor(2, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public static final ThreadPoolExecutor NETWORK_EXECUTOR =
            new ThreadPoolExecutor(2, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public static final ThreadPoolExecutor BACKGROUND_EXECUTOR =
            new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());

    /**
     * With zero core threads, ThreadPoolExecutor starts one worker when none exists, so tasks run
     * one after another. The worker exits after sitting idle for the keep-alive.
     */
    public static final ThreadPoolExecutor SINGLE_EXECUTOR =
            new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public static final ThreadPoolExecutor CACHED_EXECUTOR = new ThreadPoolExecutor(0, 2, 60,
            TimeUnit.SECONDS, new LinkedBlockingQueue());
}
