// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.EventReporter, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

import org.json.JSONObject;

public class EventReporter {
    public void reportEvent(int a0, int a1, Object a2, boolean a3) {
    }

    public void reportEvent(int a0, int a1, JSONObject a2, boolean a3) {
    }

    public void reportUnderAgeEvent(int a0, int a1, JSONObject a2) {
    }

    public void reportStatusEvent(int a0, int a1, JSONObject a2, boolean a3) {
    }
}
