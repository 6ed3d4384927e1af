/*
 * Searches the recorded app processes for the one whose process name equals uniSign and reports
 * the first match to the listener. The report is a LoaderInfo with package name and load path,
 * plus app name and icon when an installed-app record exists. Nothing is reported when the list is
 * null, no entry matches, or the listener is null.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Context;

import com.huawei.fastapp.app.bean.LoaderInfo;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.AppProcessInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;

import java.util.List;

/**
 * Finds the app recorded for the given process and reports it to the listener.
 *
 */
public class InstalledAppLoader implements Runnable {
    private final String packageName;

    private FastAppDbManager appInfoManager;

    private final ProcessListener listener;

    public InstalledAppLoader(Context context, String uniSign, ProcessListener listener2) {
        appInfoManager = new FastAppDbManager(context);
        packageName = uniSign;
        listener = listener2;
    }

    @Override
    public void run() {
        List<AppProcessInfo> processInfos = appInfoManager.getAppProcesses();
        if (processInfos != null) {
            // The return after the first report means later entries with the same process name are
            // ignored.
            for (AppProcessInfo info : processInfos) {
                if (packageName.equals(info.getProcessName())) {
                    if (listener != null) {
                        String key = info.getPackageName();
                        AppInfo appInfo = appInfoManager.getInstalledAppByPkgName(key);

                        LoaderInfo loadInfo = new LoaderInfo();
                        loadInfo.setPackageName(key);
                        loadInfo.setLoadPath(info.getLoadPath());

                        // A match with no installed-app record is still reported, with name and
                        // icon left unset.
                        if (appInfo != null) {
                            loadInfo.setAppName(appInfo.getAppName());
                            loadInfo.setIcon(appInfo.getIcon());
                        }

                        listener.onAppFound(loadInfo);
                        return;
                    }
                }
            }
        }
    }
}
