/*
 * Shared behaviour of the operation reports: it turns positional string arguments into an ordered
 * field map, appends the version name and operation type, and maps a throwable to a numeric code
 * and a name. Each subclass supplies only its event id and its field names through fieldList. The
 * order of those names must match the order of the values its callers pass.
 */
package app.report;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.OperationCanceledException;
import android.util.AndroidRuntimeException;
import android.view.InflateException;

import app.ReportHandler;
import app.memory.util.ArrayUtils;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class BaseOperationReport implements ReportHandler {

    /**
     * Read once, when the class initializes, from the SDK context, then reused in every map.
     */
    protected static final String VERSION_NAME =
            DeviceInfoUtil.getClientVersionName(SdkContext.getInstance().getContext());
    private static final String OPERATION_TYPE = "3";
    private static final String OTHER_EXCEPTION = "100";
    private static final String OTHER_EXCEPTION_NAME = "NUKNOW";

    /**
     * Lookup is by exact class, so a subclass of a listed type, such as FileNotFoundException
     * under IOException, falls back to code 100.
     */
    private static HashMap<Class, String> exceptionMap = new HashMap<>();

    static {
        exceptionMap.put(IndexOutOfBoundsException.class, "101");
        exceptionMap.put(ActivityNotFoundException.class, "102");
        exceptionMap.put(UnsatisfiedLinkError.class, "103");
        exceptionMap.put(IllegalArgumentException.class, "104");
        exceptionMap.put(NullPointerException.class, "105");
        exceptionMap.put(ClassNotFoundException.class, "106");
        exceptionMap.put(ArrayIndexOutOfBoundsException.class, "107");
        exceptionMap.put(Resources.NotFoundException.class, "108");
        exceptionMap.put(InflateException.class, "109");
        exceptionMap.put(ClassCastException.class, "110");
        exceptionMap.put(SQLException.class, "111");
        exceptionMap.put(OperationCanceledException.class, "112");
        exceptionMap.put(AndroidRuntimeException.class, "113");
        exceptionMap.put(IOException.class, "114");
    }

    @Override
    public void setEventIDSuffix(String suffix) {
    }

    @Override
    public LinkedHashMap<String, String> createDataMap(String... args) {
        // An empty argument list returns at once, skipping extraMapParams, so the map has no
        // versionName or operationType.
        if (ArrayUtils.isEmpty(args)) {
            return new LinkedHashMap<>();
        }
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        String[] fieldName = fieldList();
        if (fieldName != null && fieldName.length > 0) {
            // Each argument is stored under the field name at the same position.
            int index = 0;
            for (String arg : args) {
                // Callers must pass no more values than fieldList has names, since an extra value
                // indexes past the array and throws ArrayIndexOutOfBoundsException; fewer values
                // leave the trailing fields out.
                result.put(fieldName[index], arg);
                index++;
            }
        }
        // Runs after the positional fields, so versionName and operationType come last in the
        // insertion-ordered map and replace any field of the same name.
        extraMapParams(result);
        return result;
    }

    protected void extraMapParams(LinkedHashMap<String, String> result) {
        result.put("versionName", VERSION_NAME);
        result.put("operationType", "3");
    }

    @Override
    public String getExceptionErrorCode(Throwable throwable) {
        if (throwable == null) {
            return "100";
        }
        String exception = exceptionMap.get(throwable.getClass());
        // An unlisted throwable class has no entry and gets the fallback code 100.
        if (StringUtils.isEmpty(exception)) {
            return "100";
        }
        return exception;
    }

    @Override
    public String getExceptionName(Throwable throwable) {
        return throwable == null ? "NUKNOW" : throwable.getClass().getSimpleName();
    }

    protected abstract String[] fieldList();

}
