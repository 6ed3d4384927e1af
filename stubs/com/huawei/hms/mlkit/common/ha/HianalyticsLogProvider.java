// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider, with only the members this project calls.
// Without the maker's analytics service on the device, kit analytics count as forbidden; events posted anyway and timers
// are written to the log only.
package com.huawei.hms.mlkit.common.ha;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HianalyticsLogProvider {
    private static final String TAG = "HianalyticsLogProvider";

    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    private final Map<String, Long> timers = new ConcurrentHashMap<>();

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    /** True: the device has no analytics service to report to. */
    public boolean sdkForbiddenHiLog(Context context) {
        return true;
    }

    public void postEvent(Context context, int type, BaseInfoGatherEvent event) {
        if (event == null) {
            return;
        }
        Log.i(TAG, "event " + event.getEventId() + " (" + event.getModuleName() + ", type " + type + "): "
                + event.getCustomizedData());
    }

    public void initTimer(String moduleName) {
        timers.put(moduleName, System.currentTimeMillis());
    }

    public void reportAndCancelTimer(String moduleName) {
        Long start = timers.remove(moduleName);
        if (start != null) {
            Log.i(TAG, moduleName + " in use for " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
