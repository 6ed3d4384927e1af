/*
 * Opens a quick app package for the tool kit by starting the main activity prepared by
 * RpkRunnerLauncher, passing the rpk path, package, hash and source as extras. When the package is
 * recorded as installed, openApp first asks UsageHistoryManager to remove it from history and
 * starts the activity only once the listener's isFeatureEnabled is invoked. If that app's recorded
 * process is still alive, the start waits POST_DELAY_MS while the loader activity shows its
 * progress indicator. startMainActivity reports success to the callback and then hides the
 * indicator.
 */
package com.huawei.fastapp.api.module;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.fastapp.R;
import com.huawei.fastapp.api.service.apptoolkit.ToolKitAppInfo;
import com.huawei.fastapp.api.service.apptoolkit.InstallCallback;
import com.huawei.fastapp.api.service.apptoolkit.ToolKitInstaller;
import com.huawei.fastapp.app.processManager.ProcessManager;
import com.huawei.fastapp.app.processManager.RpkIntentKeys;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.AppProcessRecord;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.UsageHistoryManager;
import com.huawei.fastapp.HistoryListener;
import com.huawei.fastapp.RpkRunnerLauncher;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.WXEnvironment;

import java.util.List;

/**
 * open app tool kit
 */
public class OpenAppModule implements ToolKitInstaller, RpkIntentKeys {
    private static final String TAG = "OpenAppModule";

    /**
     * unregister download callback
     */
    public static final String NO_UNREGISTER_DOWNLOAD_CALLBACK = "no_unregister_download_callback";

    /**
     * Delay in milliseconds (2 seconds) before relaunching when the app's earlier process is still
     * running.
     */
    private static final long POST_DELAY_MS = 2000;

    // 提示字段 no_more_remind
    @Override
    public int getNoMoreRemindResId() {
        return R.string.hiad_no_more_remind;
    }

    @Override
    public void openApp(final Context context, final ToolKitAppInfo appInfo, final InstallCallback callback) {
        FastLogUtils.i(TAG, "openApp");
        FastAppDBManager loader = new FastAppDBManager(context);
        final String packageName = appInfo.getPackageName();
        AppUsageInfo info = loader.getInstalledAppInfo(packageName);
        // A null lookup means the package is not recorded as installed, so the app starts
        // immediately without removing any history.
        if (info != null) {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            // This is computed once, before removeApp, so the listener reads a fixed value however
            // late it runs.
            final boolean processRunning = isAppProcessRunning(context, loader, packageName);
            if (processRunning) {
                setAppOpening(context, true);
            }
            UsageHistoryManager.getInstance().removeApp(activity, info, new HistoryListener() {
                @Override
                public boolean isFeatureEnabled(String s) {
                    if (processRunning) {
                        // new Handler() binds to the calling thread's Looper, so openApp must run
                        // on a thread that has one.
                        new Handler().postDelayed(() -> startMainActivity(context, appInfo, callback), POST_DELAY_MS);
                    } else {
                        startMainActivity(context, appInfo, callback);
                    }
                    return true;
                }

                @Override
                public boolean areFeaturesEnabled(List<AppUsageInfo> list) {
                    // This callback starts nothing. Only isFeatureEnabled leads to the launch.
                    return false;
                }
            });
        } else {
            startMainActivity(context, appInfo, callback);
        }
    }

    private boolean isAppProcessRunning(Context context, FastAppDBManager loader, String packageName) {
        List<AppProcessRecord> historyList = loader.getHistoryList();
        // No history records means the process is treated as not running.
        if (historyList == null || historyList.isEmpty()) {
            return false;
        }
        // 获取运行中的进程集合
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = ProcessManager.getRunningFastAppProcesses(context);
        String dbProcessName = null;
        int dbProcessID = 0;
        // The first history record with a matching package name supplies the process name and pid.
        for (AppProcessRecord taskInfo2 : historyList) {
            if (packageName.equals(taskInfo2.getPackageName())) {
                dbProcessName = taskInfo2.getProcessName();
                dbProcessID = taskInfo2.getProcessId();
                break;
            }
        }
        // Running requires both the name and the pid to match a live process. A restarted process
        // with a new pid counts as not running, as does a record with an empty name or a zero pid.
        if (!TextUtils.isEmpty(dbProcessName) && dbProcessID != 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (dbProcessName.equals(processInfo.processName) && (dbProcessID == processInfo.pid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setAppOpening(Context context, boolean isRunning) {
        // Only a BaseLoaderActivity has a progress indicator. For any other context the call does
        // nothing.
        if (context instanceof BaseLoaderActivity) {
            BaseLoaderActivity loaderActivity = CommonUtils
                    .castTo(context, BaseLoaderActivity.class, true);
            loaderActivity.setLoadingProgressVisible(isRunning);
        }
    }

    private void startMainActivity(Context context, ToolKitAppInfo appInfo, InstallCallback callback) {
        FastLogUtils.i(TAG, "startActivity");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        RpkRunnerLauncher.prepareLaunchIntent(context, intent);

        if (null != appInfo) {
            // In APK loader mode the intent carries debugmode 2. Otherwise it carries
            // NO_UNREGISTER_DOWNLOAD_CALLBACK set to true instead.
            if (WXEnvironment.isApkLoader()) {
                intent.putExtra("debugmode", 2);
            } else {
                intent.putExtra(NO_UNREGISTER_DOWNLOAD_CALLBACK, true);
            }
            intent.putExtra("rpk_load_path", appInfo.getFileUrl());
            intent.putExtra("rpk_load_package", appInfo.getPackageName());
            intent.putExtra("rpk_load_hash", appInfo.getSha256());
            intent.putExtra("rpk_load_source", appInfo.getSource());
        }
        context.startActivity(intent);
        // Result 0 is reported right after startActivity returns, so callback must be non-null.
        // The indicator is hidden even when it was never shown.
        callback.onResult(0, null);
        setAppOpening(context, false);
    }
}
