/*
 * Keeps one DownloadAnalyticsEvent per event id and fills it through numbered actions before
 * posting. The expected order is startEvent, then updateEvent calls, then postEvent2; updates and
 * posts for an id never started are ignored.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects download analytics events and posts them.
 */
public class DownloadAnalyticsReporter {

    /**
     * INSTANCE is built when Holder is first touched, which JVM class initialization makes happen
     * once.
     */
    public static class Holder {
        public static final DownloadAnalyticsReporter INSTANCE = new DownloadAnalyticsReporter();
    }

    public Map<String, DownloadAnalyticsEvent> events = new HashMap<String, DownloadAnalyticsEvent>();

    /**
     * Empty ids are ignored. Restarting an id replaces its event and drops earlier values.
     */
    public void startEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        DownloadAnalyticsEvent downloadAnalyticsEvent = new DownloadAnalyticsEvent();
        events.put(eventId, downloadAnalyticsEvent);
    }

    /**
     * Actions: 0 sets the API name, 1 the start time, 2 the end time, 3 the elapsed time, 4 the
     * result flag and 5 the error message. Any other code does nothing, and only 0, 4 and 5 read
     * data.
     */
    public void updateEvent(String eventId, int actionId, Bundle data) {
        if (TextUtils.isEmpty(eventId) || !events.containsKey(eventId)) {
            return;
        }
        DownloadAnalyticsEvent event = events.get(eventId);
        switch (actionId) {
            case 0:
                event.apiName = data.getString("apiName");
                break;
            case 1:
                event.startTime = System.currentTimeMillis();
                break;
            case 2:
                event.endTime = System.currentTimeMillis();
                break;
            case 3:
                // Relies on action 1 having set startTime; a start at 1000 and a current time of
                // 4500 give 3500.
                event.costTime = (int) (System.currentTimeMillis() - event.startTime);
                break;
            case 4:
                event.result = data.getBoolean("result") ? "0" : "1";
                break;
            case 5:
                event.resultDetail = data.getString("errMsg");
                break;
            default:
                break;
        }
    }

    /**
     * Posts the event but leaves it in the map; only a later startEvent resets it.
     */
    public void postEvent2(String eventId) {

        if (!TextUtils.isEmpty(eventId) && events.containsKey(eventId)) {
            SmartLog.i("ModelDownloadHaAdapter", "Post Event [" + eventId + "]");
            HianalyticsLogProvider.getInstance().postEvent(MLApplication.getInstance().getAppContext(), 1, events.get(eventId));
        }
    }
}
