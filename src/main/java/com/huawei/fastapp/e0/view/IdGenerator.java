package com.huawei.fastapp.e0.view;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    /**
     * used for generate integer.
     */
    private static AtomicInteger counter = new AtomicInteger(0);


    /**
     * generate a sequential id, unique within the running process.
     *
     * @return the generated id.
     */
    public static String nextId() {
        // The first id is "1". The counter is shared process-wide, and concurrent callers get
        // distinct values.
        return String.valueOf(counter.incrementAndGet());
    }
}
