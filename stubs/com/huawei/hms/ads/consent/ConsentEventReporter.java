// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): ConsentEventReporter. The events are kept in memory (no ads platform here).
package com.huawei.hms.ads.consent;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConsentEventReporter implements EventReporter {
    private final String appPackage;

    private final List<String> events = new ArrayList<>();

    public ConsentEventReporter(Context context, String appPackage) {
        this.appPackage = appPackage;
    }

    private synchronized void keep(String kind, int type, int result, JSONObject data) {
        events.add(kind + ":" + type + ":" + result + ":" + (data == null ? "" : data.toString()));
    }

    @Override
    public void reportEvent(int type, int result, JSONObject data, boolean consentRequired) {
        keep("event", type, result, data);
    }

    @Override
    public void reportStatusEvent(int type, int result, JSONObject data, boolean consentRequired) {
        keep("status", type, result, data);
    }

    @Override
    public void reportUnderAgeEvent(int type, int result, JSONObject data) {
        keep("underAge", type, result, data);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
