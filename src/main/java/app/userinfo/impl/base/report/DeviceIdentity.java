package app.userinfo.impl.base.report;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

/**
 * Sends one analytics event with its ready-made field map.
 */
public final class DeviceIdentity {
    private DeviceIdentity() {
    }

    public static void reportEvent(String eventId, LinkedHashMap<String, String> map) {
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        HiAnalysisApi.onEvent(eventId, map);
    }
}
