/*
 * Background step of a game update: it looks up the installed app by the value from
 * appInfo.getAppVersion() and sets that row's need-update status to 1 in the database.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;

class RpkUpdateRefreshTask implements Runnable {
    final RpkUpdateCallback callback;

    RpkUpdateRefreshTask(RpkUpdateCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        FastAppDbManager dbManager = new FastAppDbManager(callback.loadCallback.activity.context);
        AppInfo savedAppInfo = dbManager.getInstalledAppByPkgName(callback.appInfo.getAppVersion());
        // Runs on an AppExecutors thread, so this database write stays off the UI thread.
        dbManager.updateNeedUpdateStatus(savedAppInfo, 1);
    }
}
