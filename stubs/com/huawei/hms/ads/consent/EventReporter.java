// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): EventReporter, which reports consent events.
package com.huawei.hms.ads.consent;

import org.json.JSONObject;

public interface EventReporter {
    void reportEvent(int type, int result, JSONObject data, boolean consentRequired);

    void reportStatusEvent(int type, int result, JSONObject data, boolean consentRequired);

    void reportUnderAgeEvent(int type, int result, JSONObject data);
}
