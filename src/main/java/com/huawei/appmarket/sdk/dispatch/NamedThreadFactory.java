/*
 * Creates threads named prefix#n, with n counting from 1 per factory, giving DispatchQueue threads
 * names such as SerialGlobalQueue#1 or ConcurrentGlobalQueue#4.
 */
package com.huawei.appmarket.sdk.dispatch;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadIdx =
            new AtomicInteger();

    private String factoryName = null;

    public NamedThreadFactory(final String prefix) {
        this.factoryName = prefix;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        // The atomic counter gives concurrent calls distinct numbers and keeps rising as idle
        // threads are replaced.
        final StringBuilder threadNameBuilder = new StringBuilder(this.factoryName).append("#")
                .append(threadIdx.incrementAndGet());
        final String threadName = threadNameBuilder.toString();
        return new Thread(runnable, threadName);
    }

}
