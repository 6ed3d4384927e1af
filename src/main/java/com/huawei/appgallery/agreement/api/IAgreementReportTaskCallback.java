package com.huawei.appgallery.agreement.api;

/**
 * Result of reporting the user's agreement signing to the server.
 */
public interface IAgreementReportTaskCallback {
    void onReportResult(boolean isReportOK, boolean isSignedForUser);
}
