// Stands in for the maker's ads kit (com.huawei.hms.ads): event.AppEventReporter, app events sent to the ads platform. They are kept
// in memory (there is no ads platform here).
package com.huawei.hms.ads.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AppEventReporter {
    private static final List<LinkedHashMap<String, String>> EVENTS = new ArrayList<>();

    public static synchronized void reportEventData(Context context, LinkedHashMap<String, String> data) {
        if (data != null) {
            EVENTS.add(new LinkedHashMap<>(data));
        }
    }

    public static synchronized List<LinkedHashMap<String, String>> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
