package com.huawei.hbs2.framework;

import com.huawei.fastapp.AnalyticsReporter;
import com.huawei.fastapp.HbsLogger;

import java.util.List;

/**
 * Statistics sink of the package downloads the launcher starts: the downloader reports each event
 * (a status per task, batches of items, request details) and they go to the hbs log.
 */
public class DownloadStatsReporter implements AnalyticsReporter {
    @Override
    public void reportEvent(String hap, int statMethod, String eventId) {
        HbsLogger.logInfo("download event: task=" + hap + " status=" + statMethod + " event=" + eventId);
    }

    @Override
    public void reportBatch(String hap, int statMethod, String eventGroup, int count, List<String> items,
        String eventCata) {
        HbsLogger.logInfo("download batch: task=" + hap + " status=" + statMethod + " group=" + eventGroup
            + " count=" + count + " category=" + eventCata);
    }

    @Override
    public void reportDetail(String hap, int statMethod, String url, int result, String reqId, String packageName) {
        HbsLogger.logInfo("download detail: task=" + hap + " status=" + statMethod + " result=" + result
            + " request=" + reqId + " package=" + packageName);
    }
}
