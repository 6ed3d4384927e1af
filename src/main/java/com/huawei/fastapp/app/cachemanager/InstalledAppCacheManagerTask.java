/*
 * Runs as an IntentService that, at most once per day, marks installed apps with available updates
 * in the local database and then records the cache-clean check time. Each intent is handled on the
 * service's worker thread after onCreate has set mContext and mInstalledAppStore. onHandleIntent
 * checks privacy consent, the context and the daily timestamp, refreshes the shortcut flag,
 * queries CheckRpkUpdateManager for a batch of apps and writes back their install state.
 * onTaskFinished stores the time that CacheManager.needsUpdate reads. When taskSrc is "receiver",
 * it also schedules a process kill 30 seconds later, unless CacheUtils.isAppRunning finds
 * something running.
 */
package com.huawei.fastapp.app.cachemanager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.CheckUpdatePreferences2;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.DownloadInfo;
import com.huawei.fastapp.NetworkChecker;
import com.huawei.fastapp.PrivacyHelper;
import com.huawei.fastapp.ShortcutCreator;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.checkrpkupdate.CheckRpkUpdateManager;
import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 供cache模块和dl模块交互用的服务，
 * 定时检查已安装应用的更新并更新本地数据库
 */
public class InstalledAppCacheManagerTask extends IntentService {
    private static final String LOG_TAG = "InstalledAppCacheManage";

    /**
     * Key in CheckUpdatePreferences2 for the last update check time. It is written when a run
     * passes the daily check, before any work is done.
     */
    public static final String CHECK_TIME_RPK_UPDATE_KEY = "check_time_rpk_update";

    /**
     * 86,400,000 ms, which fits in an int.
     */
    private static final int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    /** Apps are only checked while the running count stays below this value */
    private static final int MAX_APP_COUNT = 200;

    /**
     * Application context set in onCreate; all preference, database and network calls use it.
     */
    private Context mContext;

    private FastAppDBManager mInstalledAppStore;

    public InstalledAppCacheManagerTask() {
        super("InstalledAppCacheManagerTask");
    }

    /**
     * 快捷方式创建过但已不存在时上报并重置创建标志
     */
    private void refreshShortcut(Context context) {
        boolean isCreateSuccess = FastAppPreferences.getInstance(context)
                .getBoolean("create_manager_shoutcut_sucess", false);
        ShortcutCreator manager = new ShortcutCreator();
        // Nothing is reported when the success flag was never set, so a shortcut that was never
        // created is not reported as removed.
        if (isCreateSuccess && !manager.isShortcutExist(context)) {
            //需要上报事件
            Analytics.getInstance().reportShortcutRemoved(context, false);
            //需要新创建的标志位置成false
            FastAppPreferences.getInstance(context).putBoolean2("create_manager_shoutcut_sucess", false);
        }
    }

    /**
     * Reached only after a full run. The early returns in onHandleIntent skip it, so
     * "cache_clean_check_time" is not updated for those runs.
     */
    private void onTaskFinished(String taskSrc) {
        // 记录本次检查时间
        new DPreferenceWrapper(mContext,"FastAppPrefs").putLong("cache_clean_check_time", System.currentTimeMillis());
        FastLogUtils.e(LOG_TAG, "DPreference setPrefLong " + System.currentTimeMillis());
        FastLogUtils.i(LOG_TAG, "end");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context context = getApplicationContext();
            // Only intents that carry taskSrc "receiver" can end the process. The runnable is
            // posted to the main looper and runs after this worker has finished.
            // Process.killProcess then ends the whole process, not just this service.
            if (taskSrc != null && "receiver".equals(taskSrc)) {
                // Execute kill process after a delay of 30s
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!CacheUtils.isAppRunning(context)) {
                            FastLogUtils.i(LOG_TAG, "kill process");
                            Process.killProcess(Process.myPid());
                        } else {
                            FastLogUtils.i(LOG_TAG, "not kill process");
                        }

                    }
                }, 30000L);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored rather than the service, so later calls do not depend
        // on this service instance.
        mContext = getApplicationContext();
        mInstalledAppStore = new FastAppDBManager(mContext);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        FastLogUtils.i(LOG_TAG, "start:");
        FastLogUtils.e(LOG_TAG, "InstalledAppCacheManagerTask start");
        String taskSrc = null;
        if (intent != null) {
            taskSrc = intent.getStringExtra("taskSrc");
        }
        // The privacy protocol has not been agreed
        if (PrivacyHelper.isNotProvisioned(mContext)
            || TextUtils.isEmpty(PrivacyHelper.getAgreementVersion(mContext))) {
            FastLogUtils.e(LOG_TAG, "not fit the condition of request dl strategy.");
            return;
        }
        if (!NetworkChecker.isContextAvailable(mContext)) {
            FastLogUtils.e(LOG_TAG,"context is null");
            return;
        }
        // -1 marks that no check has ever run. The new time is stored before the update query, so
        // a run that fails later still waits a full day. The test uses strict >, so a check
        // exactly 86,400,000 ms after the last one is skipped.
        long checkTime = CheckUpdatePreferences2.getInstance(mContext)
            .getLong(CHECK_TIME_RPK_UPDATE_KEY, -1);
        long currentTime = System.currentTimeMillis();
        boolean isOverTime;
        if (-1 == checkTime || currentTime - checkTime > ONE_DAY_MILLIS) {
            isOverTime = true;
            CheckUpdatePreferences2.getInstance(mContext).putLong(CHECK_TIME_RPK_UPDATE_KEY, currentTime);
        } else {
            isOverTime = false;
        }
        if (!isOverTime) {
            FastLogUtils.d(LOG_TAG, "is not over time");
            return;
        }
        // 刷新桌面快捷方式状态
        refreshShortcut(mContext);
        List<AppUsageInfo> allApps = mInstalledAppStore.getAllAppInfos();
        int allCount = 0;
        List<AppUsageInfo> batchAppList = new ArrayList<>();
        if (!allApps.isEmpty()) {
            for (AppUsageInfo appInfo : allApps) {
                // allCount counts every app, skipped ones included, and is incremented before the
                // test. Only apps among the first 199 in the list can be batched: the 200th has
                // allCount 200 and is excluded.
                allCount++;
                // Only entries whose needUpdate value is 0 are sent to the update query.
                if (appInfo.getNeedUpdate() == 0 && allCount < MAX_APP_COUNT) {
                    batchAppList.add(appInfo);
                }
            }
            List<DownloadInfo> downloadInfos =
                    CheckRpkUpdateManager.getInstance().getRpkUpdateInfoList(batchAppList, mContext);
            // Returned download infos are written back in a single batch with state 1. A null or
            // empty result leaves the database unchanged.
            if (downloadInfos != null && downloadInfos.size() > 0) {
                mInstalledAppStore.updateInstallStateBatch(downloadInfos, 1);
            }
        }
        onTaskFinished(taskSrc);
    }
}
