package app;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.LinkedHashMap;

/**
 * Sends operation reports: the handler names the event and maps the values to its fields.
 */
public final class DeviceIdentity {
    private static final String TAG = "OperationReport";

    private DeviceIdentity() {
    }

    public static void report(ReportHandler handler, String... values) {
        if (handler == null) {
            HiAppLogger.info2(TAG, "report handler is null.");
            return;
        }
        LinkedHashMap<String, String> map = handler.createDataMap(values);
        HiAnalysisApi.onEvent(handler.createDataEventID(), map);
    }

    /**
     * Sends what the analytics channel has buffered.
     */
    public static void flush() {
        HiAnalysisApi.onReport();
    }
}
