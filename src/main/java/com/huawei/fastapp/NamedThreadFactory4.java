/*
 * Creates threads named with a fixed prefix and a counter that starts at 1, so a prefix of "io"
 * gives io#1, io#2 and so on; the atomic counter keeps names distinct when newThread is called
 * from several threads at once.
 */
package com.huawei.fastapp;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程名工厂类
 */
public class NamedThreadFactory4 implements ThreadFactory {
    private final AtomicInteger counter;
    private String threadNamePrefix;

    public NamedThreadFactory4(String threadNamePrefix) {
        counter = new AtomicInteger();
        this.threadNamePrefix = threadNamePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, threadNamePrefix + "#" + counter.incrementAndGet());
    }
}
