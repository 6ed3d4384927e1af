// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hianalytics.HiAnalyticsClient, which records the entry
// and exit of each kit call. The records are kept in memory.
package com.huawei.hms.support.hianalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HiAnalyticsClient {
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();

    private static void keep(Map<String, String> event) {
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }

    public static List<Map<String, String>> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** Records the start of a call and returns its transaction id. */
    public static String reportEntry(Context context, String api, int version) {
        String transactionId = UUID.randomUUID().toString();
        Map<String, String> event = new LinkedHashMap<>();
        event.put("phase", "entry");
        event.put("apiName", api);
        event.put("transId", transactionId);
        event.put("version", String.valueOf(version));
        keep(event);
        return transactionId;
    }

    public static void reportExit(Context context, String api, String transactionId, int statusCode, int errorCode,
        int version) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("phase", "exit");
        event.put("apiName", api);
        event.put("transId", transactionId);
        event.put("statusCode", String.valueOf(statusCode));
        event.put("result", String.valueOf(errorCode));
        event.put("version", String.valueOf(version));
        keep(event);
    }

    public static void reportExit(Context context, String api, String transactionId, int statusCode, int errorCode) {
        reportExit(context, api, transactionId, statusCode, errorCode, 0);
    }
}
