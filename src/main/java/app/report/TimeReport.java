/*
 * Reports a time value under event code 030 as one error_code value with the time_0001_ prefix; a
 * time of 250 is sent as time_0001_250.
 */
package app.report;

import app.DeviceIdentity;
import app.ReportRegistry;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;

public class TimeReport extends BaseOperationReport {
    private static final String TIME_PREFIX = "time_0001_";
    public static final String EVENT_ID_CODE = "030";

    public static void reportTime(String time) {
        DeviceIdentity.report(ReportRegistry.getHandler(TimeReport.class), TIME_PREFIX + time);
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
