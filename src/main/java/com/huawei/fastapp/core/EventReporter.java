package com.huawei.fastapp.core;

import android.content.Context;
import android.os.Bundle;

import com.huawei.fastapp.app.bi.HiAnalyticsHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;

/**
 * Reports engine events (an event id with its extras). With a context the event goes out through
 * HiAnalyticsHelper (which honours the user-experience switch); it is always logged.
 */
public final class EventReporter {
    public static final EventReporter INSTANCE = new EventReporter();

    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    public void report(Context context, String eventId, Bundle extras) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                values.put(key, String.valueOf(extras.get(key)));
            }
        }
        FastLogUtils.i(TAG, "event " + eventId + " " + values);
        if (context != null) {
            HiAnalyticsHelper.reportEvent(context, eventId, values);
        }
    }
}
