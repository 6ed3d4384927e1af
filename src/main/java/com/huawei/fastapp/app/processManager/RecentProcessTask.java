/*
 * Reads the stored app process records when run and asks the listener to launch the package of the
 * last record, using its load path. Nothing happens if there are no records, if the listener is
 * null, or if that record's app type is "fastgame".
 */
package com.huawei.fastapp.app.processManager;

import android.content.Context;

import com.huawei.fastapp.app.db.AppProcessInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;

import java.util.List;

/**
 * Get the most recent app process and request its launch
 * unless it is a fast game.
 */
public class RecentProcessTask implements Runnable {
    private final ProcessListener listener;

    private FastAppDbManager appStore;

    public RecentProcessTask(Context context, ProcessListener listener) {
        this.appStore = new FastAppDbManager(context);
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null or empty result leaves the listener uncalled.
        List<AppProcessInfo> appProcessInfos = appStore.getAppProcesses();
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            return;
        }
        // Takes the last record as the most recent one, so the result depends on the order that
        // getAppProcesses returns.
        AppProcessInfo appProcessInfo = appProcessInfos.get(appProcessInfos.size() - 1);
        // A "fastgame" record is skipped outright; no earlier record is tried in its place.
        if (listener != null && !"fastgame".equals(appProcessInfo.getAppType())) {
            listener.onLaunchRequest(appProcessInfo.getLoadPath(), appProcessInfo.getPackageName());
        }
    }

}
