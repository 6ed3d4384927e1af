/*
 * Reports a URL error under event code 036. The four values fill error_code, extraError, url and
 * id in that order, and both integers are first turned into decimal strings.
 */
package app.report;

import app.DeviceIdentity;
import app.ReportRegistry;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;

public class UrlErrorReport extends BaseOperationReport {
    private static final String EVENT_ID_CODE = "036";

    public static void reportUrlError(int code, int value, String url, String errorUrl) {
        DeviceIdentity.report(ReportRegistry.getHandler(UrlErrorReport.class), String.valueOf(code), String.valueOf(value), url, errorUrl);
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
