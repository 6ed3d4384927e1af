/*
 * Loads the app's package-management data in the background, then reports completion on the main
 * thread. doInBackground acquires the database through DbHelper. While it is held, an
 * IInitTaskManage obtained from InterfaceBusManager runs its init steps in a fixed order.
 * onPostExecute then tells the registered IAppDataMonitor that initialisation is done.
 */
package app.initdata;

import android.os.AsyncTask;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataMonitor;
import com.huawei.appgallery.foundation.application.pkgmanage.IInitTaskManage;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import app.storage.DbHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class InitDataTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "InitDataTask";
    /**
     * A single worker thread, so tasks executed on it run one at a time in submission order.
     */
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(1);

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Acquired before the init steps and released after them, so all of the database work
            // falls between the two calls.
            DbHelper.getInstance().acquireDB();

            IInitTaskManage initTaskManage = InterfaceBusManager.callMethod(IInitTaskManage.class);
            initTaskManage.initInstalledData();
            initTaskManage.initStopedData();
            initTaskManage.initDownloadedApkData();
            initTaskManage.initIgnoreData();
            initTaskManage.initFirstTimeReceivedUpdateTimes();
            initTaskManage.initRecomUpdateData();
            initTaskManage.initNotRecomUpdateData();
            initTaskManage.initGameReservedData();

            DbHelper.getInstance().releaseDB();
        } catch (NotRegisterExecption e) {
            HiAppLogger.errorWithThrowable(TAG, "please register the IInitTaskManage", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            InterfaceBusManager.callMethod(IAppDataMonitor.class).initCompleted();
        } catch (NotRegisterExecption notRegisterExecption) {
            HiAppLogger.errorWithThrowable(TAG, "please register the IAppDataMonitor", notRegisterExecption);
        }
    }
}
