/*
 * Reports a service event under code 013 as one value, error_code, joining three parts with
 * underscores: the random key for the default service type, the event name and the millisecond
 * count.
 */
package app.report;

import app.DeviceIdentity;
import app.ReportRegistry;
import app.cache.RandomKeyCache;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;

public class ServiceTypeReport extends BaseOperationReport {
    private static final String EVENT_ID_CODE = "013";

    public static void reportServiceEvent(String event, long millis) {
        // The key comes from the shared cache, so events for one service type share a key, as in
        // abc_start_1500.
        DeviceIdentity.report(ReportRegistry.getHandler(ServiceTypeReport.class), RandomKeyCache.getInstance().getValue(AppStoreType.getDefaultServiceType()) + "_" + event + "_" + millis);
    }

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + EVENT_ID_CODE;
    }

    @Override
    protected String[] fieldList() {
        return new String[]{"error_code"};
    }
}
