// Stand-in for com.huawei.carkit.smarthome.report.SmartHomeReporter of the phone maker's car kit (carkit), which no registry serves:
// the smart home feature's analytics events, written to the log.
package com.huawei.carkit.smarthome.report;

import com.huawei.carkit.baselibrary.log.Logger2;

import java.util.Arrays;

public final class SmartHomeReporter {
    private static final String TAG = "SmartHomeReporter";

    private SmartHomeReporter() {
    }

    public static void reportEvent(String eventId, String[] values) {
        Logger2.info(TAG, "event " + eventId + " " + Arrays.toString(values));
    }

    public static void reportFenceReceived(int fenceType, String requestId) {
        reportEvent("1001", new String[]{requestId, String.valueOf(fenceType)});
    }

    public static void reportFenceChanged(int fenceType, int oldFenceType, String requestId) {
        reportEvent("1002", new String[]{requestId, String.valueOf(fenceType), String.valueOf(oldFenceType)});
    }

    public static void reportVoiceIntent(String requestId, String intent, String slots) {
        reportEvent("1004", new String[]{requestId, intent, slots});
    }
}
