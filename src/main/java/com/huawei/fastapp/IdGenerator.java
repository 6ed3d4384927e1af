/*
 * Hands out ids from one static atomic counter, so calls from any thread get 1, 2, 3 and so on.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * ID生成器
 */
public class IdGenerator {
    /**
     * 自增计数器
     */
    private static AtomicInteger counter = new AtomicInteger(0);

    /**
     * 生成id
     *
     * @return 新的id
     */
    public static int nextId() {
        // incrementAndGet is atomic, so concurrent callers get distinct values until the int
        // passes Integer.MAX_VALUE and wraps to negative.
        return counter.incrementAndGet();
    }
}
