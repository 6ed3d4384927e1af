/*
 * Supplies a single-thread scheduled executor wrapped so it cannot be reconfigured; the
 * corePoolSize and priority arguments are not used.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class DefaultScheduledExecutorFactory implements ScheduledExecutorFactory {
    @Override
    @NonNull
    public final ScheduledExecutorService createScheduledExecutor(int corePoolSize, int priority) {
        return Executors.unconfigurableScheduledExecutorService(Executors
            .newScheduledThreadPool(1));
    }
}
