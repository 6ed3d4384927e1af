/*
 * Turns an image load failure into an analytics event under code "018". logImageFailedError maps
 * the exception class to a numeric code through a fixed table, falling back to "100", and also
 * takes the class's simple name and the url text. createDataMap pairs these three values by
 * position with the field names, then adds the app version name and an operation type.
 */
package com.huawei.appgallery.imageloader.impl.bi;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.OperationCanceledException;
import android.util.AndroidRuntimeException;
import android.view.InflateException;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.ArrayUtils;
import com.huawei.fastapp.PhoneInfoManager;
import com.huawei.fastapp.StringCheckUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ImageReportHandler {
    private static final String OTHER_EXCEPTION = "100";
    private static final String CODE_SUFFIX_IMAGE = "018";

    /**
     * Lookup uses the exact class, so any subclass not listed here gets OTHER_EXCEPTION. For
     * example, FileNotFoundException does not match the IOException entry.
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

    /**
     * Values beyond the three known fields are dropped, and fewer values fill only the first
     * fields. An array that ArrayUtils treats as empty yields an empty map with no version name or
     * operation type.
     */
    public static LinkedHashMap<String, String> createDataMap(String... errorInfos) {
        if (ArrayUtils.isEmpty(errorInfos)) {
            return new LinkedHashMap<>();
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String[] fieldList = ImageReportHandler.fieldList();

        // Example: three values fill error_code, error_desc and url, in that order.
        for (int i = 0; i < Math.min(errorInfos.length, fieldList.length); i++) {
            map.put(fieldList[i], errorInfos[i]);
        }
        extraMapParams(map);
        return map;
    }

    private static void extraMapParams(LinkedHashMap<String, String> map) {
        String versionName = PhoneInfoManager.getVersionName(AppContextHolder.getAppContext());
        map.put("versionName", versionName);
        map.put("operationType", "3");
    }

    private static String[] fieldList() {
        return new String[]{
                "error_code",
                "error_desc",
                "url",
        };
    }

    private static String getExceptionErrorCode(Throwable cause) {
        if (cause == null) {
            return OTHER_EXCEPTION;
        }
        String code = exceptionMap.get(cause.getClass());
        if (StringCheckUtils.isEmpty(code)) {
            code = OTHER_EXCEPTION;
        }
        return code;
    }

    private static String getExceptionName(Throwable cause) {
        // A null cause gets a fixed placeholder name in place of a class name.
        return cause != null ? cause.getClass().getSimpleName() : "NUKNOW";
    }

    public static void logImageFailedError(Exception e, Object imageurl) {
        // A null url becomes an empty string, so the url field is still present in the event.
        String url = (imageurl == null) ? "" : imageurl.toString();
        HiAnalysisApi.onEventWithPrefix(CODE_SUFFIX_IMAGE, ImageReportHandler.createDataMap(getExceptionErrorCode(e), getExceptionName(e), url));
    }
}
