package com.huawei.appgallery.account.base.impl;

import com.huawei.appgallery.account.userauth.AccountServiceLog;

/**
 * Where the account module sends its BI events (login errors, startup errors and times). The host
 * may set its reporter; until then the events are written to the account log.
 */
public final class AccountBiDelegate {
    private static final String TAG = "AccountBiDelegate";

    private static volatile Report report = new LogReport();

    private AccountBiDelegate() {
    }

    public static Report getReport() {
        return report;
    }

    public static void setReport(Report newReport) {
        report = newReport == null ? new LogReport() : newReport;
    }

    /**
     * The BI events of the account module.
     */
    public interface Report {
        void loginError(String eventId, String api, Integer errorCode, String errorMsg);

        void globalStartupError(int errorType, String errorMsg, int scene);

        void globalStartupTime(String api, long startTime);
    }

    private static final class LogReport implements Report {
        @Override
        public void loginError(String eventId, String api, Integer errorCode, String errorMsg) {
            AccountServiceLog.LOG.w(TAG, "loginError " + eventId + " " + api + " code=" + errorCode + " " + errorMsg);
        }

        @Override
        public void globalStartupError(int errorType, String errorMsg, int scene) {
            AccountServiceLog.LOG.w(TAG, "globalStartupError " + errorType + " scene=" + scene + " " + errorMsg);
        }

        @Override
        public void globalStartupTime(String api, long startTime) {
            AccountServiceLog.LOG.i(TAG, "globalStartupTime " + api + " "
                + (System.currentTimeMillis() - startTime) + "ms");
        }
    }
}
