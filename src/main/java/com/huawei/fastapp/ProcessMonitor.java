package com.huawei.fastapp;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.huawei.fastapp.app.processManager.ProcessManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the recorded app processes against the running ones, some time after a launch.
 */
public class ProcessMonitor {
    private static final String TAG = "ProcessMonitor";

    /**
     * Marks dirty each process record whose process (same name and pid) no longer runs, so the
     * record is no longer taken for a live app. Runs on the task executor.
     */
    public static void check(Context context) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(() -> {
            FastAppDBManager dbManager = new FastAppDBManager(appContext);
            List<AppProcessRecord> records = dbManager.getHistoryList();
            if (records == null || records.isEmpty()) {
                return;
            }
            List<RunningAppProcessInfo> running = ProcessManager.getRunningFastAppProcesses(appContext);
            List<AppProcessRecord> dead = new ArrayList<>();
            for (AppProcessRecord record : records) {
                boolean alive = false;
                if (running != null) {
                    for (RunningAppProcessInfo info : running) {
                        if (info.processName.equals(record.getProcessName()) && info.pid == record.getProcessId()) {
                            alive = true;
                            break;
                        }
                    }
                }
                if (!alive && !record.isProcessDirty()) {
                    record.setProcessDirty(true);
                    dead.add(record);
                }
            }
            FastLogUtils.i(TAG, "processes gone: " + dead.size());
            if (!dead.isEmpty()) {
                dbManager.saveHistoryList(dead);
            }
        });
    }
}
