/*
 * Decides whether the host app counts as running, checking in this order: a launcher or h5 process
 * in any state, the dev process only when it is in the foreground, any app task owned by the
 * caller, and finally the ManagerActivity.isActive flag.
 */
package com.huawei.fastapp.app.cachemanager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;

public class AppProcessUtils {

    private static final String TAG = "CacheUtils";

    /**
     * Requires API 21 because of getAppTasks. Returns false as soon as the activity service is
     * unavailable or the process list is null, without checking the tasks or the flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isAppRunning(Context context) {
        ActivityManager am = null;
        Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (obj instanceof ActivityManager) {
            am = (ActivityManager) obj;
        } else {
            FastAppLog.error(TAG, "obj cannot cast ActivityManager");
        }
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.processName.startsWith("com.huawei.fastapp.app.launcher")
                || "com.huawei.fastapp.app.h5".equals(appProcess.processName)) {
                return true;
            }
            if (appProcess.processName.equals("com.huawei.fastapp.dev")
                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        if (appTasks != null && appTasks.size() > 0) {
            return true;
        }
        return ManagerActivity.isActive;
    }
}
