package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids of web views that talk to the bridge, unique within the process.
 */
public class ViewIdGenerator {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public static String generateId() {
        return "webview_" + NEXT_ID.getAndIncrement();
    }
}
