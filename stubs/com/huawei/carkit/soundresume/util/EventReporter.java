// Stand-in for com.huawei.carkit.soundresume.util.EventReporter of the phone maker's car kit (carkit), which no registry serves: the
// break-resume music feature's analytics events, written to the log.
package com.huawei.carkit.soundresume.util;

import com.huawei.carkit.baselibrary.log.Logger2;

import java.util.Map;

public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String eventId, Map<String, String> params) {
        Logger2.info("EventReporter", "event " + eventId + " " + params);
    }
}
