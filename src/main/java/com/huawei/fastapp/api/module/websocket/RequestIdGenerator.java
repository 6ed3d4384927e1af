/*
 * Hands out sequence numbers from one shared atomic counter, each call returning the current value
 * and then incrementing it.
 */
package com.huawei.fastapp.api.module.websocket;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates increasing ids, starting at 0.
 */
public class RequestIdGenerator {
    private final static AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.getAndIncrement();
    }
}
