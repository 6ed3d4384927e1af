/*
 * Creates scheduled executors for a given core pool size and priority.
 */
package com.huawei.fastapp;

import java.util.concurrent.ScheduledExecutorService;

public interface ScheduledExecutorFactory {
    ScheduledExecutorService createScheduledExecutor(int corePoolSize, int priority);
}
