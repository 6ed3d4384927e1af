/*
 * Reports a caught exception under event code 018 as three values: a numeric code and the simple
 * class name, both taken from the base class mappings through the handler, then the description
 * text.
 */
package app.report;

import app.DeviceIdentity;
import app.ReportHandler;
import app.ReportRegistry;
import com.huawei.appgallery.foundation.bireport.BIPrefixManager;
import com.huawei.appmarket.sdk.log.HiAppLogger;

public class ExceptionReport extends BaseOperationReport {
    private static final String EVENT_ID_CODE = "018";
    private static final String TAG = "OperationApi";

    public static void reportException(Exception exception, Object errorDesc) {
        ReportHandler handler = ReportRegistry.getHandler(ExceptionReport.class);
        // A null description is sent as an empty string; any other object is sent as its toString.
        String desc = errorDesc == null ? "" : errorDesc.toString();
        if (handler == null) {
            // With no registered handler the event is only logged and not reported.
            HiAppLogger.info2(TAG, "dataHandler is null.");
        } else {
            DeviceIdentity.report(handler, handler.getExceptionErrorCode(exception), handler.getExceptionName(exception), desc);
        }
    }

    @Override
    public String createDataEventID() {
        return BIPrefixManager.getAppOperationEventIdPrefix() + EVENT_ID_CODE;
    }

    @Override
    protected String[] fieldList() {
        return new String[]{"error_code", "error_desc", "url"};
    }
}
