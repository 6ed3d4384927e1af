/*
 * Finds which app last ran in a named process and reports it. run reads the history list from
 * FastAppDBManager and takes the first record with that process name. It builds an AppProcessInfo
 * from the record's package and load path, adding the installed app's hash and app id when
 * available, and passes it to onProcessAttached.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Context;

import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.AppProcessRecord;
import com.huawei.fastapp.FastAppDBManager;

import java.util.List;

public class ProcessQueryTask implements Runnable {
    private final ProcessStateListener listener;

    private final String processName;

    private FastAppDBManager dbManager;

    public ProcessQueryTask(Context context, String processName,
            ProcessStateListener processStateListener) {
        dbManager = new FastAppDBManager(context);
        this.processName = processName;
        listener = processStateListener;
    }

    @Override
    public void run() {
        List<AppProcessRecord> processRecords = dbManager.getHistoryList();
        // No history list means no callback is made.
        if (processRecords == null) {
            return;
        }
        for (AppProcessRecord record : processRecords) {
            // Found process with the same process name
            if (processName.equals(record.getProcessName())) {
                if (listener != null) {
                    String packageName = record.getPackageName();
                    AppUsageInfo appInfoRecord = dbManager.getInstalledAppInfo(packageName);
                    AppProcessInfo appInfo = new AppProcessInfo();
                    appInfo.setPackageName(packageName);
                    appInfo.setLoadPath(record.getLoadPath());

                    if (appInfoRecord != null) {
                        appInfo.setLoadPathHash(appInfoRecord.getLoadPathHash());
                        appInfo.setAppId(appInfoRecord.getAppId());
                    }
                    listener.onProcessAttached(appInfo);
                }
                // Only the first matching record is used, and the loop stops there even when no
                // listener is set.
                break;
            }
        }
    }
}
