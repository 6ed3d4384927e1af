/*
 * Buffers analytics events in two static copy-on-write lists, one for report type 0 and one for
 * type 1, while HiAnalytics reports that it is not initialized, and flushes both lists once it is.
 * supplementData is the entry point. Before init it routes the event to saveCatheData. After init
 * it only replays what was buffered, type-0 events first, each with its original type; the event
 * passed to that call is neither stored nor sent by this class.
 */
package com.huawei.appgallery.bireport.utils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.bireport.bean.AnalyticInfo;
import com.huawei.hianalytics.v2.HiAnalytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SupplementDataUtils {

    private static final int SUPPLEMENT_OPER_DATA_SIZE  = 30;
    private static final int SUPPLEMENT_MAINTENANCE_DATA_SIZE = 35;
    private static List<AnalyticInfo> operList = new CopyOnWriteArrayList<>();
    private static List<AnalyticInfo> maintenanceList = new CopyOnWriteArrayList<>();
    private static final String TAG = "SupplementDataUtils";

    /**
     * Global prefix for event ids. It is empty until setAppOperationEventIdPrefix is called and is
     * only stored here for readers of the getter.
     */
    private static String APP_OPERATION_EVENT_ID_PREFIX = "";

    public static String getAppOperationEventIdPrefix() {
        return APP_OPERATION_EVENT_ID_PREFIX;
    }

    /**
     * 设置接入层事件id的全局前缀
     */
    public static void setAppOperationEventIdPrefix(String mPrefix) {
        APP_OPERATION_EVENT_ID_PREFIX = mPrefix;
    }

    /**
     * If the data cannot be reported, the cache is performed first.
     */
    public static void saveCatheData(int reportType, String eventId,
                                     @NonNull LinkedHashMap<String, String> linkedHashMap) {
        // Only types 0 and 1 are stored, and any other reportType is ignored. Because the cap is
        // checked with <= before adding, a list holds one more than its constant: at size 30 the
        // type-0 add passes and the list grows to 31, and at size 31 the event is dropped. The
        // type-1 list likewise stops at 36.
        if (reportType == 0 && operList.size() <= SUPPLEMENT_OPER_DATA_SIZE) {
            operList.add(new AnalyticInfo(eventId, linkedHashMap));
        } else if (reportType == 1
                && maintenanceList.size() <= SUPPLEMENT_MAINTENANCE_DATA_SIZE) {
            maintenanceList.add(new AnalyticInfo(eventId, linkedHashMap));
        }
    }

    /**
     * Caches the data before init completes; afterwards reports the cached data.
     */
    public static void supplementData(int reportType, String eventId,
                                      @NonNull LinkedHashMap<String, String> linkedHashMap) {
        if (!HiAnalytics.getInitFlag()) {
            saveCatheData(reportType, eventId, linkedHashMap);
        } else {
            if (operList.size() > 0) {
                // A snapshot is taken and the shared list is cleared before reporting. The loop
                // then walks a private copy, and the buffer is already empty while the cached
                // events are sent.
                List<AnalyticInfo> list = new ArrayList<>(operList);
                operList.clear();
                for (AnalyticInfo info : list) {
                    HiAnalytics.onEvent(0, info.getEventId(), info.getEventValue());
                }
            }

            if (maintenanceList.size() > 0) {
                List<AnalyticInfo> list = new ArrayList<>(maintenanceList);
                maintenanceList.clear();
                for (AnalyticInfo info : list) {
                    HiAnalytics.onEvent(1, info.getEventId(), info.getEventValue());
                }
            }
        }
    }
}
