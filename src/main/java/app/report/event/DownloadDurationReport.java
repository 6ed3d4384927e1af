/*
 * Reports a download duration under event code 034 as five values, which fill duration, wifilevel,
 * url, id and spId in that order. The duration and network type are sent as decimal strings, so
 * 1200 and 1 become 1200 and 1.
 */
package app.report.event;

import app.DeviceIdentity;
import app.ReportRegistry;
import app.report.BaseOperationReport;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;

public class DownloadDurationReport extends BaseOperationReport {
    private static final String EVENT_ID_CODE = "034";

    public static void reportDownloadDuration(long duration, int netType, String url, String id, String spId) {
        DeviceIdentity.report(ReportRegistry.getHandler(DownloadDurationReport.class),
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
