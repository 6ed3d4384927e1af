// Stands in for the maker's network framework common library (com.huawei.hms.framework.common): hianalytics.HianalyticsHelper, the network kit's event reports. They are kept
// in memory (there is no report server here).
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService reportExecutor = Executors.newSingleThreadExecutor();

    private final List<LinkedHashMap<String, String>> events = new ArrayList<>();

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReport(Context context) {
        return context != null;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return context != null;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(LinkedHashMap<String, String> data) {
        onEvent(data, "networkkit");
    }

    public synchronized void onEvent(LinkedHashMap<String, String> data, String eventId) {
        if (data != null) {
            LinkedHashMap<String, String> event = new LinkedHashMap<>(data);
            event.put("event_id", eventId);
            events.add(event);
        }
    }

    public synchronized List<LinkedHashMap<String, String>> getEvents() {
        return new ArrayList<>(events);
    }
}
