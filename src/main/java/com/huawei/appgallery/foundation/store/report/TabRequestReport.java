/*
 * A process-wide singleton, created lazily under a lock, that sends one analytics event recording
 * how long the first tab request took.
 */
package com.huawei.appgallery.foundation.store.report;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.wlackit.wlackit.api.IWlac;

import java.util.LinkedHashMap;

public class TabRequestReport {
    private static final Object LOCK = new Object();
    private static TabRequestReport instance;

    public static TabRequestReport getInstance() {
        TabRequestReport tabRequestReport;
        synchronized (LOCK) {
            if (instance == null) {
                instance = new TabRequestReport();
            }
            tabRequestReport = instance;
        }
        return tabRequestReport;
    }

    /**
     * The event carries the time twice, once inside error_code and once alone, plus the status
     * from the IWlac service. For a time of 350 the map holds error_code=time_0002_350, time=350
     * and status in insertion order, and it is sent under event id 026.
     */
    public void reportFirstTabRequestTime(long time) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(time);
        linkedHashMap.put("error_code", "time_0002_"+ sb.toString());
        linkedHashMap.put("time", String.valueOf(time));
        linkedHashMap.put("status", HmfUtils.create("WlacKit", IWlac.class).getWlacStatus());
        HiAnalysisApi.onEventWithPrefix("026", linkedHashMap);
    }
}
