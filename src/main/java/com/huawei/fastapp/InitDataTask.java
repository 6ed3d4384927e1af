/*
 * Runs a fixed series of init steps in the background on the IInitTaskManage found through
 * InterfaceBusManager, between acquiring and releasing the AppDbHelper database. Afterwards it
 * tells IAppDataMonitor on the main thread that init is complete.
 */
package com.huawei.fastapp;

import android.os.AsyncTask;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataMonitor;
import com.huawei.appgallery.foundation.application.pkgmanage.IInitTaskManage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class InitDataTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "InitDataTask";

    /**
     * A one-thread pool, so tasks given to it run one after another rather than in parallel.
     */
    public static final Executor executor = Executors.newFixedThreadPool(1);

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            AppDbHelper.getInstance().acquireDB();
            // If IInitTaskManage is not registered, the exception is logged and none of the steps
            // below run.
            IInitTaskManage iInitTaskManage = InterfaceBusManager.callMethod(IInitTaskManage.class);
            iInitTaskManage.initDownloadedApkData();
            iInitTaskManage.initIgnoreData();
            iInitTaskManage.initFirstTimeReceivedUpdateTimes();
            iInitTaskManage.initRecomUpdateData();
            iInitTaskManage.initNotRecomUpdateData();
            iInitTaskManage.initGameReservedData();
            AppDbHelper.getInstance().releaseDB();
        } catch (NotRegisterExecption e) {
            AppLogger.warnLog(TAG, "please register the IInitTaskManage: " + e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // Runs after doInBackground whether or not its steps ran, since that method always
            // returns null.
            IAppDataMonitor iAppDataMonitor = InterfaceBusManager.callMethod(IAppDataMonitor.class);
            iAppDataMonitor.initCompleted();
        } catch (NotRegisterExecption e) {
            AppLogger.warnLog(TAG, "please register the IAppDataMonitor: " + e.toString());
        }
    }
}
