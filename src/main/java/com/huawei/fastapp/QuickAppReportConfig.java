/*
 * Sends a quick app center config report through the MaintainDataReporter singleton after checking
 * that a context was given. ReportInfo is a mutable holder of six strings (package, status,
 * version, last version, error version and request) that is built by the caller and handed over as
 * one unit. The public string constants are defined here for callers; nothing in this class reads
 * them.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * report to DFXQuickAppCenterConfig
 */
public class QuickAppReportConfig {

    private static final String TAG = "DFXQuickAppCenterConfig";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String HTTP_ERROR = "httpError";
    public static final String REQUEST = "request";
    public static final String LAST_VERSION = "lastVersion";
    public static final String ERROR_VERSION = "errorVersion";
    public static final String UX_DATA_EMPTY = "ux data is empty";

    /**
     * report info to DFXQuickAppCenterConfig
     *
     * @param context context
     * @param info    ReportInfo
     */
    public static void report(Context context, ReportInfo info) {
        // A null context is logged and the report is dropped; info itself is passed on unchecked,
        // even when null.
        if (context == null) {
            FastLogUtils.eF(TAG, "report error, context is null");
            return;
        }
        MaintainDataReporter.getInstance().reportQuickAppCenterConfig(context, info);
    }

    /**
     * info to need to report to DFXQuickAppCenterConfig
     */
    public static class ReportInfo {
        private String lastVersion;
        private String errorVersion;
        private String request;
        private String status;
        private String appPackage;
        private String version;

        /**
         * The argument order differs from the field order: package, status, version, last version,
         * error version, request. Each field stores whatever is given, including null.
         */
        public ReportInfo(String appPackage, String status, String version, String lastVersion, String errorVersion, String request) {
            this.appPackage = appPackage;
            this.status = status;
            this.version = version;
            this.lastVersion = lastVersion;
            this.errorVersion = errorVersion;
            this.request = request;
        }

        public String getLastVersion() {
            return lastVersion;
        }

        public void setLastVersion(String lastVersion) {
            this.lastVersion = lastVersion;
        }

        public String getErrorVersion() {
            return errorVersion;
        }

        public void setErrorVersion(String errorVersion) {
            this.errorVersion = errorVersion;
        }

        public String getRequest() {
            return request;
        }

        public void setRequest(String request) {
            this.request = request;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
