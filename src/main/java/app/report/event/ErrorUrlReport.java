/*
 * Reports a URL error under event code 019 as four values, which fill error_code, extraError, url
 * and id by position. The code and the extra value are sent as decimal strings.
 */
package app.report.event;

import app.DeviceIdentity;
import app.ReportRegistry;
import app.report.BaseOperationReport;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;

public class ErrorUrlReport extends BaseOperationReport {
    private static final String EVENT_ID_CODE = "019";

    public static void reportErrorUrl(int code, int value, String url, String errorUrl) {
        DeviceIdentity.report(ReportRegistry.getHandler(ErrorUrlReport.class), String.valueOf(code), String.valueOf(value), url, errorUrl);
    }

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + EVENT_ID_CODE;
    }

    @Override
    protected String[] fieldList() {
        return new String[]{"error_code", "extraError", "url", "id"};
    }
}
