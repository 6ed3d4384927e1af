/*
 * Reports the client version to analytics as event "014". The error_code is "0000_" plus the
 * version code, sent together with the version name and operation type "3". The version code is
 * cached in a static field shared by all methods, where zero means unknown. reportVersion reports
 * at once when the code is known; otherwise it queries asynchronously and reports from the
 * callback. reportCurrentVersion looks the code up synchronously and always reports, while
 * updateVersionCode only refreshes the cache.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;

import java.util.LinkedHashMap;

public class VersionErrorReporter {
    private static final String KEY_VERSION_NAME = "versionName";

    private static final String ERROR_PREFIX = "0000_";

    private static final String KEY_ERROR_CODE = "error_code";

    private static final String EVENT_ID = "014";

    private static final String VALUE_OPERATION_TYPE = "3";

    private static String keyOperationType = "operationType";

    /**
     * Zero until a lookup succeeds; the asynchronous paths only ever raise it.
     */
    private static long cachedVersionCode;

    public static long getVersionCode() {
        return cachedVersionCode;
    }

    /**
     * Report version.
     */
    public static void reportVersion() {
        long versionCode = cachedVersionCode;
        Context context = AppEnvironment.getInstance().getContext();
        if (versionCode != 0) {
            String versionName = DeviceInfoUtil.getClientVersionName(context);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // For version code 1203 this gives "0000_1203".
            params.put(KEY_ERROR_CODE, ERROR_PREFIX + String.valueOf(getVersionCode()));
            params.put(KEY_VERSION_NAME, versionName);
            params.put(keyOperationType, VALUE_OPERATION_TYPE);
            HiAnalysisApi.onEventWithPrefix(EVENT_ID, params);
        } else {
            // If the query yields null, nothing is reported.
            AppVersionHelper.queryVersionInfo(context, new AppVersionHelper.VersionCallback() {
                @Override
                public void onVersionInfo(AppVersionHelper.VersionInfo versionInfo) {
                    if (versionInfo != null) {
                        // Math.max keeps a larger code that another path may have stored between
                        // the zero check and this callback.
                        cachedVersionCode = Math.max(cachedVersionCode, versionInfo.getVersionCode());
                        String versionName =
                                DeviceInfoUtil.getClientVersionName(AppEnvironment.getInstance()
                                        .getContext());
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put(KEY_ERROR_CODE, ERROR_PREFIX + String.valueOf(cachedVersionCode));
                        params.put(KEY_VERSION_NAME, versionName);
                        params.put(keyOperationType, VALUE_OPERATION_TYPE);
                        HiAnalysisApi.onEventWithPrefix(EVENT_ID, params);
                    }
                }
            });
        }
    }

    public static void reportCurrentVersion() {
        // The lookup runs only when nothing is cached. If it also fails, the report is still sent,
        // with "0000_0".
        if (cachedVersionCode == 0) {
            Context context = AppEnvironment.getInstance().getContext();
            AppVersionHelper.VersionInfo versionInfo =
                    AppVersionHelper.getVersionInfo(context.getPackageName(), context);
            if (versionInfo != null) {
                cachedVersionCode = versionInfo.getVersionCode();
            }
        }
        String versionName =
                DeviceInfoUtil.getClientVersionName(AppEnvironment.getInstance().getContext());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(KEY_ERROR_CODE, ERROR_PREFIX + String.valueOf(cachedVersionCode));
        params.put(KEY_VERSION_NAME, versionName);
        params.put(keyOperationType, VALUE_OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(EVENT_ID, params);
    }

    public static void updateVersionCode() {
        Context context = AppEnvironment.getInstance().getContext();
        AppVersionHelper.queryVersionInfo(context, new AppVersionHelper.VersionCallback() {
            @Override
            public void onVersionInfo(AppVersionHelper.VersionInfo versionInfo) {
                // Only a larger code replaces the cached one, so a stale answer cannot lower it.
                if (versionInfo != null && versionInfo.getVersionCode() > cachedVersionCode) {
                    cachedVersionCode = versionInfo.getVersionCode();
                }
            }
        });
    }

}
