package com.huawei.hbs2.framework.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Timing of an app start: the start, download and prefetch time stamps and the named records and
 * marks logged along the way.
 */
public final class PerfStats {
    private static final String TAG = "PerfStats";

    private static final PerfStats INSTANCE = new PerfStats();

    public volatile long startTime = System.currentTimeMillis();

    public volatile long downloadStartTime;

    public volatile long downloadEndTime;

    public volatile long prefetchStartTime;

    public volatile long prefetchResponseTime;

    public volatile long prefetchEndTime;

    private final List<String> records = Collections.synchronizedList(new ArrayList<>());

    private PerfStats() {
    }

    public static PerfStats getInstance() {
        return INSTANCE;
    }

    public void addRecord(String record) {
        records.add(record);
        Log.d(TAG, String.valueOf(record));
    }

    public void mark(String mark) {
        addRecord((System.currentTimeMillis() - startTime) + "ms " + mark);
    }

    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
