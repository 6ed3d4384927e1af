package com.huawei.hbs2.framework;

import android.os.RemoteException;

import com.huawei.fastapp.AnalyticsReporter;
import com.huawei.fastapp.HbsLogger;

import java.util.List;

/**
 * Result sink of the package downloads the launcher starts: each result goes to the framework
 * service's binder, which hands it to the listener registered under the task's id. A whole
 * package comes as an event (code and file path), a stream package as a detail, or as a batch
 * when it has several subpackages.
 */
public class DownloadStatsReporter implements AnalyticsReporter {
    @Override
    public void reportEvent(String hap, int statMethod, String eventId) {
        HbsLogger.logInfo("download event: task=" + hap + " status=" + statMethod);
        HbsWebAppService.CallbackBinder binder = HbsWebAppService.getBinder();
        if (binder != null) {
            binder.endSubPackageLoad(hap, statMethod, eventId);
        }
    }

    @Override
    public void reportBatch(String hap, int statMethod, String eventGroup, int count, List<String> items,
        String eventCata) {
        HbsLogger.logInfo("download batch: task=" + hap + " status=" + statMethod + " count=" + count);
        HbsWebAppService.CallbackBinder binder = HbsWebAppService.getBinder();
        try {
            if (binder != null) {
                binder.notifyPackageStatus(hap, statMethod, eventGroup, count, items, eventCata);
            }
        } catch (RemoteException e) {
            HbsLogger.logError("download batch not delivered: " + e.getMessage());
        }
    }

    @Override
    public void reportDetail(String hap, int statMethod, String url, int result, String reqId, String packageName) {
        HbsLogger.logInfo("download detail: task=" + hap + " status=" + statMethod + " result=" + result);
        HbsWebAppService.CallbackBinder binder = HbsWebAppService.getBinder();
        try {
            if (binder != null) {
                binder.startSubPackageLoad(hap, statMethod, url, result, reqId, packageName);
            }
        } catch (RemoteException e) {
            HbsLogger.logError("download detail not delivered: " + e.getMessage());
        }
    }
}
