/*
 * Decides whether any part of the host application is still running. InstalledAppCacheManagerTask
 * asks this before ending its own process after a delay. The checks run in order — the running
 * process list, then this app's tasks, then ManagerActivity.isActive — and the first hit returns
 * true.
 */
package com.huawei.fastapp.app.cachemanager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.LauncherConstants;
import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.quickapp.QuickAppManager;

import java.util.List;

/**
 * CacheUtils
 *
 */
public class CacheUtils {
    private static final String LOG_TAG = "CacheUtils";

    /**
     * 判断应用或者引擎是否在运行
     * @param context 上下文
     * @return 是否在运行
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isAppRunning(Context context) {
        // Launcher processes, matched by prefix or exact H5 name, count as running at any
        // importance. The host process counts only at IMPORTANCE_FOREGROUND. getAppTasks needs
        // Lollipop, which is why the method carries the annotation and its caller checks the SDK
        // level.
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager am = null;
        if (activityManagerObject instanceof ActivityManager) {
            am = (ActivityManager) activityManagerObject;
        } else {
            FastLogUtils.e(LOG_TAG, "obj cannot cast ActivityManager");
        }
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // A null process list returns false at once, so the task and management-page checks are
        // not reached in that case.
        if (procInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            if (appProcess.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE) ||
                ProcessUtils.LAUNCHER_H5.equals(appProcess.processName)) {
                return true;
            }
            if (appProcess.processName.equals(QuickAppManager.getHostPackageName()) && appProcess.importance ==
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        // 判断是否存在应用任务
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        // Any existing task of this app counts as running, even when no qualifying process was
        // found above.
        if (appTasks != null && appTasks.size() > 0) {
            return true;
        }

        // 判断是否有管理页面在前台
        if (ManagerActivity.isActive) {
            return true;
        }
        return false;
    }
}
