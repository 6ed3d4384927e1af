/*
 * Keeps one process-wide record of whether a daily-active report has been triggered, and one
 * report waiting to be sent later. isFirstActive returns true only for the first call after
 * startup or after resetActive, and it records the source it was given. reportCached sends the
 * stored report but keeps it, so calling it again sends it again; only resetActive clears it.
 * Every method is synchronized on the single instance, so these checks and updates do not
 * interleave across threads.
 */
package com.huawei.appgallery.distreport.impl.daily;

import com.huawei.appgallery.distreport.DistReportLog;
import com.huawei.appgallery.distreport.api.DistReportApi;

public class DailyActiveReportContext {

    private static final String TAG = "DailyActiveReportContext";
    private static DailyActiveReportContext activeContext = new DailyActiveReportContext();

    private DistReportApi distReport;
    private boolean active;
    private String activeFrom;
    private String reportInfo;

    private DailyActiveReportContext() {
        active = false;
        activeFrom = null;
        reportInfo = null;
    }

    public static DailyActiveReportContext getInstance() {
        return activeContext;
    }

    public synchronized void cacheReportInfo(DistReportApi distReport) {
        this.distReport = distReport;
    }

    /**
     * Checks and sets the flag under one lock, so exactly one caller gets true. The flag stays set
     * until resetActive runs.
     */
    public synchronized boolean isFirstActive(String activeFrom) {
        if (active) {
            return false;
        }
        active = true;
        this.activeFrom = activeFrom;
        DistReportLog.LOG.i(TAG, "isFirstActive from " + activeFrom);
        return true;
    }

    /**
     * A null or cleared report is skipped. The report is not cleared here, so a second call
     * repeats it.
     */
    public synchronized void reportCached() {
        if (null != distReport) {
            distReport.report();
        }
    }

    public synchronized void resetActive() {
        String oldSource = this.activeFrom;
        active = false;
        activeFrom = null;
        distReport = null;
        DistReportLog.LOG.i(TAG, "resetActive from " + oldSource);
    }
}
