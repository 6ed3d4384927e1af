/*
 * Reports a status result under event code 017 as one error_code value that joins the result code
 * and the status text with an underscore; code 1001 with status ok is sent as 1001_ok.
 */
package app.report;

import app.DeviceIdentity;
import app.ReportRegistry;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;

public class StatusReport extends BaseOperationReport {

    public static final String RESULT_CODE_1001 = "1001";
    public static final String RESULT_CODE_1002 = "1002";
    private static final String EVENT_ID_CODE = "017";

    public static void reportResult(String resultCode, String stat) {
        DeviceIdentity.report(ReportRegistry.getHandler(StatusReport.class), resultCode + "_" + stat);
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
