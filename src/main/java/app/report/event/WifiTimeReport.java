package app.report.event;

import app.DeviceIdentity;
import app.ReportRegistry;
import app.report.BaseOperationReport;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;

/**
 * Reports a duration under event code 032 with five values, which fill duration, wifilevel, url,
 * id and spId in the order passed. The long duration and int network type are turned into strings
 * before sending.
 */
public class WifiTimeReport extends BaseOperationReport {
    private static final String EVENT_ID_CODE = "032";

    public static void reportWifiTime(long duration, int netType, String url, String id, String spId) {
        DeviceIdentity.report(ReportRegistry.getHandler(WifiTimeReport.class),
                String.valueOf(duration), String.valueOf(netType), url, id, spId);
    }

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + EVENT_ID_CODE;
    }

    @Override
    protected String[] fieldList() {
        return new String[]{"duration", "wifilevel", "url", "id", "spId"};
    }
}
