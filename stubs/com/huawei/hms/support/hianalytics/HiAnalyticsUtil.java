// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hianalytics.HiAnalyticsUtil, which keeps SDK events.
package com.huawei.hms.support.hianalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HiAnalyticsUtil {
    private static final HiAnalyticsUtil INSTANCE = new HiAnalyticsUtil();

    private final List<String[]> events = new ArrayList<>();

    public static HiAnalyticsUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void onEvent(Context context, String eventId, String content) {
        events.add(new String[] {eventId, content});
    }

    public synchronized void onEvent2(Context context, String eventId, String content) {
        events.add(new String[] {eventId, content});
    }

    public synchronized List<String[]> getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * Whether the analytics channel is in error. Events are kept in memory here, which does not fail.
     */
    public synchronized boolean hasError() {
        return false;
    }
}
