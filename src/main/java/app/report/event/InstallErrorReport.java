/*
 * Reports an install failure under event code 035 as six values, which fill wifilevel, url, id,
 * spId, error_code and extraError in order. The network type leads, the numeric error code is
 * fifth, and the value text is last.
 */
package app.report.event;

import app.DeviceIdentity;
import app.ReportRegistry;
import app.report.BaseOperationReport;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;

public class InstallErrorReport extends BaseOperationReport {
    private static final String EVENT_ID_CODE = "035";

    public static void reportInstallError(int netType, String url, String id, String spId, int code, String value) {
        DeviceIdentity.report(ReportRegistry.getHandler(InstallErrorReport.class),
                String.valueOf(netType), url, id, spId, String.valueOf(code), value);
    }

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + EVENT_ID_CODE;
    }

    @Override
    protected String[] fieldList() {
        return new String[]{"wifilevel", "url", "id", "spId", "error_code", "extraError"};
    }
}
