/*
 * Carries the outcome of loading the quick-app client configuration to MaintainDataReporter.
 * Callers fill a ReportData with values such as the result, source and error strings declared
 * here, then call report. report drops the data with an error log when the context is null;
 * otherwise it passes the object on unchanged.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Client config report class.
 */
public class ClientConfigReporter {

    /**
     * Success.
     */
    public static final String RESULT_SUCCESS = "success";

    /**
     * Failed.
     */
    public static final String RESULT_FAIL = "fail";

    /**
     * Local data load failed.
     */
    public static final String RESULT_LOCAL_GET_FAIL = "localGetFail";

    /**
     * Data request failed.
     */
    public static final String RESULT_HTTP_ERROR = "httpError";

    /**
     * Get data from server.
     */
    public static final String SOURCE_REQUEST = "request";

    /**
     * Get data from local assets.
     */
    public static final String SOURCE_LOCAL = "local";

    /**
     * Error version config.
     */
    public static final String ERROR_VERSION = "errorVersion";

    /**
     * JSON parse failed.
     */
    public static final String ERROR_JSON_PARSE = "JSON parse error";

    /**
     * White list is empty.
     */
    public static final String ERROR_WHITE_LIST_EMPTY = "white list empty";

    /**
     * Log tag used for the null-context error in report.
     */
    private static final String TAG = "DFXQuickAppClientConfig";

    /**
     * Data report methods.
     *
     * @param context Context
     * @param data    Instance of ReportData
     */
    public static void report(Context context, ReportData data) {
        // A null context is logged and ignored rather than passed on, so nothing is reported and
        // no exception is raised.
        if (context == null) {
            FastLogUtils.eF(TAG, "report error, context is null");
            return;
        }

        // Delegates to the shared MaintainDataReporter instance, which receives the context and
        // the data object itself.
        MaintainDataReporter.getInstance().reportQuickAppClientConfig(context, data);
    }

    /**
     * Report data.
     */
    public static class ReportData {
        /**
         * Plain mutable holder. Any field may be null, because neither the constructor nor the
         * setters check their arguments.
         */
        private String result;
        private String errorCode;
        private String message;
        private String versionCode;
        private String packageName;
        private String source;

        /**
         * Construction method.
         *
         * @param packageName packageName
         * @param versionCode versionCode
         * @param source      source
         * @param result      result
         * @param errorCode   errorCode
         * @param message     message
         */
        public ReportData(String packageName, String versionCode, String source, String result, String errorCode,
            String message) {
            // Arguments are stored in the given order, which differs from the field declaration
            // order. Callers must match the parameter list: package name, version code, source,
            // result, error code, message.
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.source = source;
            this.result = result;
            this.errorCode = errorCode;
            this.message = message;
        }

        public String getResult() {
            return result;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getSource() {
            return source;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        /**
         * The parameter has a different name, but it sets packageName, the same field that
         * getPackageName returns.
         */
        public void setPackageName(String classicPkg) {
            this.packageName = classicPkg;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
