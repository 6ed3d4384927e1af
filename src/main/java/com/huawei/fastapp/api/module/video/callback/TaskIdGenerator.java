package com.huawei.fastapp.api.module.video.callback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The generator id number
 */
public class TaskIdGenerator {
    private static AtomicInteger counter = new AtomicInteger(0);

    /**
     * Generate the task id.
     *
     * @return nextId
     * @see AtomicInteger#getAndIncrement()
     */
    public static int nextId() {
        // Starts at 0 and adds one per call, atomically across threads.
        return counter.getAndIncrement();
    }
}
