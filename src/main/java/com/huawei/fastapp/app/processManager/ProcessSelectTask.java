/*
 * Chooses the process that an RPK package should run in, using snapshots given at construction:
 * system running processes, app records with package, pid and process name, and a map from
 * starting process names to package names. run() tries four options in order and reports the
 * result to the listener. First, a process already hosting or starting the package. Second, a
 * running launcher process that hosts no app and is not starting. Third, the first of six fixed
 * launcher names not in use. Last, a launcher process of an existing app, flagged as not new. The
 * static helpers can also be used alone, and getLauncherProcesses builds a launcher-only
 * running-process snapshot.
 */
package com.huawei.fastapp.app.processManager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.fastapp.app.db.AppProcessInfo;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.utils.SafeIntentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This task is used for finding which process an RPK app should be
 * executed in, and reports the selected process to the listener.
 */

public class ProcessSelectTask implements Runnable {
    private static final String TAG = "GetProcessNameTask";

    /**
     * Any process whose name starts with this prefix counts as a launcher process; the digits 0 to
     * 5 added to it give the six fixed names below.
     */
    private static final String LAUNCHER_PREFIX = "com.huawei.fastapp.app.launcher";

    private static final String LAUNCHER0_PROCESS = LAUNCHER_PREFIX + 0;

    private static final String LAUNCHER1_PROCESS = LAUNCHER_PREFIX + 1;

    private static final String LAUNCHER2_PROCESS = LAUNCHER_PREFIX + 2;

    private static final String LAUNCHER3_PROCESS = LAUNCHER_PREFIX + 3;

    private static final String LAUNCHER4_PROCESS = LAUNCHER_PREFIX + 4;

    private static final String LAUNCHER5_PROCESS = LAUNCHER_PREFIX + 5;

    private static final String DEV_PACKAGE = "com.huawei.fastapp.dev";

    private final String packageName;

    private final ProcessListener listener;

    /**
     * run() removes plugin entries from this list, which is the caller's own list, so the list
     * must allow removal.
     */
    private List<AppProcessInfo> runningApps;

    private List<ActivityManager.RunningAppProcessInfo> runningProcesses;

    /**
     * Keys are process names and values are package names, as the lookups below use them.
     */
    private Map<String, String> startingProcesses;

    /**
     * Stays true in every branch except the last fallback, which reuses a process that already
     * hosts an app.
     */
    private boolean isNewProcess = true;

    /**
     * Create ProcessSelectTask object.
     *
     * @param packageName
     *     rpk package name
     * @param listener
     *     ProcessListener
     * @param runningApps
     *     Running app information list.
     * @param runningProcesses
     *     Running process snapshot to be used.
     * @param startingProcesses
     *     Starting process information.
     *
     */
    public ProcessSelectTask(String packageName, ProcessListener listener, List<AppProcessInfo> runningApps,
            List<ActivityManager.RunningAppProcessInfo> runningProcesses, Map<String, String> startingProcesses) {
        this.packageName = packageName;
        this.listener = listener;
        this.runningApps = runningApps;
        this.runningProcesses = runningProcesses;
        this.startingProcesses = startingProcesses;
    }

    /**
     * Uses a prefix match, so a name with any suffix counts, not only the digits 0 to 5; null or
     * empty gives false.
     */
    private boolean isLauncherProcess(@Nullable String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        return processName.startsWith(LAUNCHER_PREFIX);
    }

    /**
     * remove all used process from launcherProcessList.
     */
    private void removeUsedProcesses(List<String> launcherProcessList) {
        // Without both snapshots nothing is removed, so all six fixed names stay candidates.
        if (runningProcesses == null || runningApps == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
            for (AppProcessInfo processInfo : runningApps) {
                // Matches on pid alone, unlike getPreloadedProcesses, which also needs equal
                // names; the system process name is the one removed.
                if (processInfo.getProcessId() == appProcess.pid) {
                    launcherProcessList.remove(appProcess.processName);
                    break;
                }
            }
        }
    }

    /**
     * Despite its name, the parameter holds app records. Matches are collected first and removed
     * afterwards, because removing while iterating would throw ConcurrentModificationException.
     */
    private void removePluginApps(List<AppProcessInfo> runningProcesses) {
        if (runningProcesses == null) {
            return;
        }
        List<AppProcessInfo> pluginApps = new ArrayList<AppProcessInfo>();

        for (AppProcessInfo info : runningProcesses) {
            if (info.getProcessName() != null && info.getProcessName().startsWith("com.huawei.fastapp.app.plugin")) {
                pluginApps.add(info);
            }
        }

        runningProcesses.removeAll(pluginApps);
    }

    @Override
    public void run() {
        String appProcess;
        // Runs first, so plugin records can't be returned as the package's process, can't mark a
        // launcher name as used, and don't count in the final fallback.
        removePluginApps(runningApps);
        // check if the current pkg's process is exist or not.
        appProcess = findProcessForPackage(runningProcesses, runningApps, startingProcesses, packageName);
        // Computed even when a process for the package was found, although it is only read when
        // none was.
        List<String> launcherProcessList = getPreloadedProcesses(runningProcesses, runningApps, startingProcesses);
        if (!TextUtils.isEmpty(appProcess)) {
            FastAppLog.debug(TAG, "use used alive process: " + appProcess);
        } else if (!CollectionUtils.isEmpty(launcherProcessList)) {
            // The first idle launcher in the order of the system snapshot wins.
            appProcess = launcherProcessList.get(0);
            FastAppLog.debug(TAG, "use preload process: " + appProcess);
        } else {
            List<String> launcherList = new ArrayList<>(
                    Arrays.asList(
                            LAUNCHER0_PROCESS,
                            LAUNCHER1_PROCESS,
                            LAUNCHER2_PROCESS,
                            LAUNCHER3_PROCESS,
                            LAUNCHER4_PROCESS,
                            LAUNCHER5_PROCESS
                    )

            );

            // For example, if launcher0 hosts an app and launcher1 is starting, removing both
            // leaves launcher2 as the choice.
            removeUsedProcesses(launcherList);
            if (startingProcesses != null) {
                launcherList.removeAll(startingProcesses.keySet());
            }

            if (!launcherList.isEmpty()) {
                appProcess = launcherList.get(0);
                FastAppLog.debug(TAG, "use remained process: " + appProcess);
            } else if (runningApps != null && !runningApps.isEmpty()) {
                appProcess = LAUNCHER0_PROCESS;
                for (AppProcessInfo processInfo : runningApps) {
                    if (isLauncherProcess(processInfo.getProcessName())) {
                        appProcess = processInfo.getProcessName();
                        break;
                    }
                }
                FastAppLog.debug(TAG, "use used process: " + appProcess);
                isNewProcess = false;
            } else {
                // Reached only when all six names are taken and there are no app records, so the
                // listener gets an empty name with isNewProcess still true.
                appProcess = "";
            }
        }
        FastAppLog.warn(TAG, "package: " + packageName + " selectedProcess: " + appProcess + " isNewProcess: " + isNewProcess);
        notifyListener(appProcess, isNewProcess);
    }

    /**
     * With a null listener the selection is only logged and then discarded.
     */
    private void notifyListener(String processName, boolean isNew) {
        if (listener != null) {
            listener.onProcessSelected(processName, isNew);
        }
    }

    /**
     * 获得预先加载的APP进程
     */
    public static List<String> getPreloadedProcesses(List<ActivityManager.RunningAppProcessInfo> runningProcesses,
            List<AppProcessInfo> runningApps, @NonNull Map<String, String> startingProcesses) {
        // A new LinkedList on every call, returned empty when either snapshot is null, so callers
        // can modify the result.
        List<String> preloadedAPP = new LinkedList<>();
        if (runningProcesses == null || runningApps == null) {
            return preloadedAPP;
        }

        // 挑选以前台进程命名的空闲进程
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcesses) {
            if (runningAppProcessInfo.processName.startsWith(LAUNCHER_PREFIX)) {
                preloadedAPP.add(runningAppProcessInfo.processName);
            }
        }

        // 删除正在被前台使用的进程
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcesses) {
            for (AppProcessInfo appProcessInfo : runningApps) {
                // A process counts as busy only when an app record has both its pid and its name.
                if (runningAppProcessInfo.pid == appProcessInfo.getProcessId() && runningAppProcessInfo.processName
                        .equals(appProcessInfo.getProcessName())) {
                    preloadedAPP.remove(runningAppProcessInfo.processName);
                    break;
                }
            }
        }

        // 删除正在启动的进程
        if (startingProcesses != null && !startingProcesses.isEmpty()) {
            // The map's keys are process names, so processes that are still starting are not
            // offered as idle.
            preloadedAPP.removeAll(startingProcesses.keySet());
        }

        return preloadedAPP;
    }

    /**
     * check if pkg's process is exist in current process list or not,
     *
     * @return process name for existing process name, empty string for not exist.
     */
    public static String findProcessForPackage(Collection<ActivityManager.RunningAppProcessInfo> runningProcesses,
            Collection<AppProcessInfo> runningApps, Map<String, String> startingProcesses, String pkgName) {
        // With a null snapshot it returns at once, without checking startingProcesses.
        if (runningProcesses == null || runningApps == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
            for (AppProcessInfo processInfo : runningApps) {
                // pkgName must not be null. The first match in the order of runningProcesses wins.
                if (pkgName.equals(processInfo.getPackageName()) && appProcess.pid == processInfo.getProcessId()
                        && appProcess.processName.equals(processInfo.getProcessName())) {
                    return appProcess.processName;
                }
            }
        }
        // 判断该应用所在的进程是否正在启动
        if (startingProcesses.entrySet() == null) {
            FastAppLog.error(TAG, "entrySet for startingProcessInfo is null");
            return "";
        }
        // The map and its values must be non-null here. For example, with {launcher2 -> pkgA}, a
        // query for pkgA that is not yet running returns launcher2.
        for (Map.Entry<String, String> entry : startingProcesses.entrySet()) {
            if (entry.getValue().equals(pkgName)) {
                return entry.getKey();
            }
        }

        return "";
    }

    /**
     * Returns a new empty list for a null context, a service that is not an ActivityManager, a
     * null process list, or, on API 21 and above, null app tasks.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getLauncherProcesses(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }

        ActivityManager am = null;
        Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (obj instanceof ActivityManager) {
            am = (ActivityManager) obj;
        } else {
            FastAppLog.warn(TAG, "obj cannot cast ActivityManager");
        }
        if (am == null) {
            return new ArrayList<>();
        }

        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (processList == null) {
            return new ArrayList<>();
        }

        List<ActivityManager.RunningAppProcessInfo> launcherProcessList = new ArrayList<>();
        // 老版本不支持查询真实的进程名, 需要单独处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks == null) {
                return new ArrayList<>();
            }
            List<String> realRunningProcessNameList;
            try {
                realRunningProcessNameList = getRealRunningProcessNames(appTasks);
            } catch (Exception exception) {
                realRunningProcessNameList = new LinkedList<>();
                FastAppLog.error(TAG, "initRealRunningProcessName failed.");
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                if (processInfo.processName.startsWith(LAUNCHER_PREFIX)) {
                    if (realRunningProcessNameList.isEmpty()) {
                        // 无法得到真实进程名时, 保留所有launcher进程.
                        launcherProcessList.add(processInfo);
                    } else if (realRunningProcessNameList.contains(processInfo.processName)) {
                        launcherProcessList.add(processInfo);
                    }
                }
            }
        } else {
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                if (processInfo.processName.startsWith(LAUNCHER_PREFIX)) {
                    launcherProcessList.add(processInfo);
                }
            }
        }
        return launcherProcessList;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static List<String> getRealRunningProcessNames(@NonNull List<ActivityManager.AppTask> appTasks) {
        List<String> realRunningProcessNameList = new ArrayList<>();
        String realProcessName;
        for (ActivityManager.AppTask appTask : appTasks) {
            Intent baseIntent = appTask.getTaskInfo().baseIntent;
            if (baseIntent == null) {
                continue;
            }
            // 这里使用安全的IntentUtils接口，获取所要的intent参数
            realProcessName = SafeIntentUtils.safeGetStringExtra(baseIntent, RpkIntentKeys.ACTIVITY_PROCESS_KEY);
            if (realProcessName == null) {
                // 如果获取失败，再从类名回溯到真实的进程名
                ComponentName componentName = baseIntent.getComponent();
                realProcessName = componentName != null
                        ? ProcessUtils.getLauncherKeyByValue(componentName.getClassName()) : null;
            }
            if (realProcessName != null) {
                realRunningProcessNameList.add(realProcessName);
            }
        }
        return realRunningProcessNameList;
    }
}
