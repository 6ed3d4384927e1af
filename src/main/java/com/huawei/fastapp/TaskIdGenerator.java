package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids of background tasks (such as video compressions), unique within the process.
 */
public class TaskIdGenerator {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public static int generate() {
        return NEXT_ID.getAndIncrement();
    }
}
