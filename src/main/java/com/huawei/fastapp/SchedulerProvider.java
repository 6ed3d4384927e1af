/*
 * Hands SchedulerSingleton a scheduled executor requested from the ProviderHolder's provider at
 * normal priority on every call.
 */
package com.huawei.fastapp;

import java.util.concurrent.ScheduledExecutorService;

final class SchedulerProvider implements SchedulerSingleton.SchedulerProvider {
    @Override
    public final ScheduledExecutorService getScheduledExecutor() {
        return ProviderHolder.getProvider().createScheduledExecutor(1, ThreadPriority.NORMAL);
    }
}
