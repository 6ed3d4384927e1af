/*
 * Creates threads through the platform's default factory. Each runnable is wrapped in
 * RunnableWrapper, and each thread is named from the factory name plus a counter held per factory
 * instance.
 */
package com.huawei.fastapp;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 创建名称带递增序号的线程
 *
 */
@KeepForSdk
public class PriorityThreadFactory implements ThreadFactory {
    private final String name;

    private final int priority;

    private final AtomicInteger threadCount;

    private final ThreadFactory defaultFactory;

    /**
     * 构造方法
     *
     * @param name 名称
     */
    @KeepForSdk
    public PriorityThreadFactory(String name) {
        this(name, 0);
    }

    private PriorityThreadFactory(String name, int priority) {
        this.threadCount = new AtomicInteger();
        this.defaultFactory = Executors.defaultThreadFactory();
        this.name = com.google.android.gms.common.internal.Preconditions.checkNotNull(name, "Name must not be null");
        this.priority = 0;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(new RunnableWrapper(runnable, 0));
        String name = this.name;
        // getAndIncrement gives each thread a distinct index starting at 0, even under concurrent
        // creation; with name "io" the first two threads are "io[0]" and "io[1]".
        int andIncrement = this.threadCount.getAndIncrement();

        // The extra 13 characters leave room for the two brackets and the counter's digits.
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(name).length() + 13);
        stringBuilder.append(name);
        stringBuilder.append("[");
        stringBuilder.append(andIncrement);
        stringBuilder.append("]");

        thread.setName(stringBuilder.toString());
        return thread;
    }
}
