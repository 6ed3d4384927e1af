/*
 * Gives callers one shared ScheduledExecutorFactory, which starts as a
 * DefaultScheduledExecutorFactory created when the class loads.
 */
package com.huawei.fastapp;

public final class ProviderHolder {
    private static final ScheduledExecutorFactory DEFAULT_PROVIDER = new DefaultScheduledExecutorFactory();

    private static volatile ScheduledExecutorFactory provider = DEFAULT_PROVIDER;

    public static ScheduledExecutorFactory getProvider() {
        return provider;
    }
}
