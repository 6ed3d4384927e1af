/*
 * Creates one SchedulerProvider on first request and returns it from then on; getInstance is
 * synchronized so that concurrent first calls share a single instance.
 */
package com.huawei.fastapp;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.concurrent.ScheduledExecutorService;

@KeepForSdk
public class SchedulerSingleton {
    private static SchedulerProvider instance;

    private SchedulerSingleton() {

    }

    @KeepForSdk
    public static synchronized SchedulerProvider getInstance() {
        if (instance == null) {
            instance = new com.huawei.fastapp.SchedulerProvider();
        }
        return instance;
    }

    public static interface SchedulerProvider {
        @KeepForSdk
        ScheduledExecutorService getScheduledExecutor();
    }

}
