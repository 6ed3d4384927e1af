/*
 * Maps launcher process names to the loader and page activity classes that run in them, and
 * inspects or ends those processes through ActivityManager. The static block fills
 * loaderActivityMap once at class load, choosing one of three class sets by build mode, and fills
 * pageActivityMap the same way in every mode. Lookups use these maps in both directions: process
 * name to class, and class name back to process name. The kill path stops the registered service,
 * finishes the process's loader tasks and then kills the pid. Most queries share one shape: they
 * fetch the running-process list and match entries by exact process name.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.fastapp.LauncherConstants;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.SafeIntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static state and static methods; the maps are filled by the static initializer and by
 * setPageClassMap.
 */
public class ProcessUtils {

    /**
     * Process names ending in this suffix are the ones isH5Generated reports as true.
     */
    public static final String H5_GENERATED_SUFFIX = ".h5.generated";

    /**
     * Intent extra that getTaskProcessNames reads first from a task's base intent to learn which
     * launcher process the task belongs to.
     */
    private static final String ACTIVITY_PROCESS_EXTRA_KEY = "rpk_activity_process";

    private static final String PWA_PACKAGE_PREFIX = "com.huawei.fastapp.app.pwa.";

    /**
     * isPwaAppId requires this exact total length, prefix included.
     */
    private static final int PWA_ID_LENGTH = 43;

    private static final String TAG = "ProcessUtils";

    /**
     * The class-name constants below must match real activity classes, because
     * getLoaderActivityClass and getPageActivityClass load them with Class.forName and return null
     * on failure.
     */
    public static final String RPK_LOADER_ACTIVITY_4 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivity4";

    public static final String RPK_LOADER_ACTIVITY_5 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivity5";

    public static final String RPK_LOADER_H5_ACTIVITY =
        "com.huawei.fastapp.app.processManager.RpkLoaderH5Activity";

    public static final String PAGE_LOADER_ACTIVITY_ENTRY_0 =
            "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry0";

    public static final String PAGE_LOADER_ACTIVITY_ENTRY_1 =
            "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry1";

    public static final String PAGE_LOADER_ACTIVITY_ENTRY_2 =
            "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry2";

    public static final String PAGE_LOADER_ACTIVITY_ENTRY_3 =
            "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry3";

    public static final String PAGE_LOADER_ACTIVITY_ENTRY_4 =
            "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry4";

    public static final String PAGE_LOADER_ACTIVITY_ENTRY_5 =
            "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry5";

    public static final String PAGE_LOADER_ACTIVITY_ENTRY_H5 =
            "com.huawei.fastapp.app.processManager.PageLoaderActivityEntryH5";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_0 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_1 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry1";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_2 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry2";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_3 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry3";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_4 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry4";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_5 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry5";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_H5 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryH5";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_0 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort0";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_1 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort1";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_2 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort2";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_3 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort3";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_4 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort4";

    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_5 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPort5";
    public static final String RPK_LOADER_ACTIVITY_ENTRY_PORT_H5 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryPortH5";

    public static final String RPK_LOADER_ACTIVITY =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivity";

    public static final String RPK_LOADER_ACTIVITY_1 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivity1";

    public static final String RPK_LOADER_ACTIVITY_2 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivity2";

    public static final String RPK_LOADER_ACTIVITY_3 =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivity3";
    /**
     * Launcher process names are built from HostUtil.getPackageName() when the class is
     * initialised, so that value must already be available the first time ProcessUtils is touched.
     */
    public static final String LAUNCHER_0 = HostUtil.getPackageName() + ".app.launcher0";

    public static final String LAUNCHER_1 = HostUtil.getPackageName() + ".app.launcher1";

    public static final String LAUNCHER_2 = HostUtil.getPackageName() + ".app.launcher2";

    public static final String LAUNCHER_3 = HostUtil.getPackageName() + ".app.launcher3";

    public static final String LAUNCHER_4 = HostUtil.getPackageName() + ".app.launcher4";

    public static final String LAUNCHER_5 = HostUtil.getPackageName() + ".app.launcher5";

    public static final String LAUNCHER_H5 = HostUtil.getPackageName() + ".app.h5";

    /**
     * Launcher process name to loader activity class name, for seven launchers; which class set is
     * stored depends on the branch taken in the static block.
     */
    private static HashMap<String, String> loaderActivityMap = new HashMap<>();

    /**
     * Launcher process name to the base page activity class name; getPageActivityClass inserts an
     * orientation tag into it before loading.
     */
    private static HashMap<String, String> pageActivityMap = new HashMap<>();

    /**
     * Process name to service class, replaced as a whole by setPageClassMap; until it is set,
     * getRegisteredClass returns null and stopRegisteredService does nothing.
     */
    private static HashMap<String, Class> pageClassMap = new HashMap<>();

    static {
        // The three branches are exclusive and checked in order: loader mode wins over kid pad,
        // and kid pad uses the Port entry classes.
        if (WXEnvironment.isApkLoader()) {
            loaderActivityMap.put(LAUNCHER_0, RPK_LOADER_ACTIVITY);
            loaderActivityMap.put(LAUNCHER_H5, RPK_LOADER_H5_ACTIVITY);
            loaderActivityMap.put(LAUNCHER_1, RPK_LOADER_ACTIVITY_1);
            loaderActivityMap.put(LAUNCHER_2, RPK_LOADER_ACTIVITY_2);
            loaderActivityMap.put(LAUNCHER_3, RPK_LOADER_ACTIVITY_3);
            loaderActivityMap.put(LAUNCHER_4, RPK_LOADER_ACTIVITY_4);
            loaderActivityMap.put(LAUNCHER_5, RPK_LOADER_ACTIVITY_5);
        } else if (BuildInfoUtil.isKidPad()) {
            FastLogUtils.d(TAG, "kid pad");
            loaderActivityMap.put(LAUNCHER_0, RPK_LOADER_ACTIVITY_ENTRY_PORT_0);
            loaderActivityMap.put(LAUNCHER_H5, RPK_LOADER_ACTIVITY_ENTRY_PORT_H5);
            loaderActivityMap.put(LAUNCHER_1, RPK_LOADER_ACTIVITY_ENTRY_PORT_1);
            loaderActivityMap.put(LAUNCHER_2, RPK_LOADER_ACTIVITY_ENTRY_PORT_2);
            loaderActivityMap.put(LAUNCHER_3, RPK_LOADER_ACTIVITY_ENTRY_PORT_3);
            loaderActivityMap.put(LAUNCHER_4, RPK_LOADER_ACTIVITY_ENTRY_PORT_4);
            loaderActivityMap.put(LAUNCHER_5, RPK_LOADER_ACTIVITY_ENTRY_PORT_5);
        } else {
            FastLogUtils.d(TAG, "fastapp");
            loaderActivityMap.put(LAUNCHER_0, RPK_LOADER_ACTIVITY_ENTRY_0);
            loaderActivityMap.put(LAUNCHER_H5, RPK_LOADER_ACTIVITY_ENTRY_H5);
            loaderActivityMap.put(LAUNCHER_1, RPK_LOADER_ACTIVITY_ENTRY_1);
            loaderActivityMap.put(LAUNCHER_2, RPK_LOADER_ACTIVITY_ENTRY_2);
            loaderActivityMap.put(LAUNCHER_3, RPK_LOADER_ACTIVITY_ENTRY_3);
            loaderActivityMap.put(LAUNCHER_4, RPK_LOADER_ACTIVITY_ENTRY_4);
            loaderActivityMap.put(LAUNCHER_5, RPK_LOADER_ACTIVITY_ENTRY_5);
        }

        // Page entries do not depend on the build mode, so getPageActivityClass can resolve the
        // same seven process names in every mode.
        pageActivityMap.put(LAUNCHER_0, PAGE_LOADER_ACTIVITY_ENTRY_0);
        pageActivityMap.put(LAUNCHER_1, PAGE_LOADER_ACTIVITY_ENTRY_1);
        pageActivityMap.put(LAUNCHER_2, PAGE_LOADER_ACTIVITY_ENTRY_2);
        pageActivityMap.put(LAUNCHER_3, PAGE_LOADER_ACTIVITY_ENTRY_3);
        pageActivityMap.put(LAUNCHER_4, PAGE_LOADER_ACTIVITY_ENTRY_4);
        pageActivityMap.put(LAUNCHER_5, PAGE_LOADER_ACTIVITY_ENTRY_5);
        pageActivityMap.put(LAUNCHER_H5, PAGE_LOADER_ACTIVITY_ENTRY_H5);
    }

    /**
     * 根据process name结束activity tasks
     *
     * @param processName
     */
    private static void finishProcessTasks(Context context, String processName) {
        // castTo with false as the last argument; the null check below covers both a failed cast
        // and pre-Lollipop devices, where AppTask is not available.
        ActivityManager activityManager = CommonUtils.castTo(context.
                getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class, false);
        if (activityManager == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // May be null for an unknown process name; equals(null) is then false for every task, so
        // no task is finished.
        String launchActivityName = loaderActivityMap.get(processName);

        List<ActivityManager.AppTask> appTasks;
        try {
            appTasks = activityManager.getAppTasks();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "am.getAppTasks() Exception");
            return;
        }
        if (appTasks == null) {
            return;
        }
        // A failure on one task is logged and the loop moves on to the next task instead of
        // abandoning the rest.
        for (ActivityManager.AppTask task : appTasks) {
            try {
                ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                if (taskInfo == null) {
                    continue;
                }
                Intent baseIntent = taskInfo.baseIntent;
                if (baseIntent == null || baseIntent.getComponent() == null) {
                    continue;
                }
                String className = baseIntent.getComponent().getClassName();
                FastLogUtils.d(TAG, "deleteProcessTask className=" + className + ", lauchActivityName="
                        + launchActivityName);
                // Matching is on the base intent's component class, so only tasks started by this
                // process's loader activity are removed.
                if (className.equals(launchActivityName)) {
                    task.finishAndRemoveTask();
                    // For ordinary launchers the first matching task is the only one removed; for
                    // the H5 launcher the loop continues, so every task whose base is the H5
                    // loader class is finished.
                    if (!LAUNCHER_H5.equals(processName)) {
                        return;
                    }
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "deleteProcessTask Exception");
            }
        }
    }

    /**
     * The launcher process name whose loader or page activity class is the given class name;
     * null when no launcher uses that class.
     */
    public static String getLauncherKeyByValue(String className) {
        // The loader map is searched before the page map. Values are distinct within each map and
        // the two maps hold different class names, so at most one launcher can match.
        if (className == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : loaderActivityMap.entrySet()) {
            if (className.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        for (Map.Entry<String, String> entry : pageActivityMap.entrySet()) {
            if (className.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Gets process lists which are running in the operating system with process name of fastapp.
     *
     * @param context Indicates the current context.
     * @return Returns the running fastapp process list.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getFastAppProcesses(Context context) {
        // Every early exit returns this empty, mutable list rather than null, so callers can
        // iterate without checks.
        List<ActivityManager.RunningAppProcessInfo> fastAppProcess = new ArrayList<>();
        if (context == null) {
            return fastAppProcess;
        }
        ActivityManager activityManager = null;
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (object instanceof ActivityManager) {
            activityManager = (ActivityManager) object;
        } else {
            FastLogUtils.w(TAG, "obj cannot cast ActivityManager");
        }
        if (activityManager == null) {
            return fastAppProcess;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return fastAppProcess;
        }
        // On Lollipop and later, processes are filtered by launcher prefix and also by the
        // launcher names found in the app's own tasks; older devices use the prefix alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks == null) {
                return fastAppProcess;
            }
            List<String> realRunningProcessName;
            try {
                // Any exception from reading task info falls back to an empty list, which turns
                // off the task filter below rather than dropping every process.
                realRunningProcessName = getTaskProcessNames(appTasks);
            } catch (Exception e) {
                FastLogUtils.e("GetProcessNameTask", "initRealRunningProcessName failed.");
                realRunningProcessName = new LinkedList<>();
            }
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                if (info.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
                    // An empty task list keeps all prefixed processes. Example: tasks yield
                    // [LAUNCHER_1]; running launcher0 and launcher1 keep only launcher1; with no
                    // tasks resolved, both are kept.
                    if (realRunningProcessName.isEmpty() || realRunningProcessName.contains(info.processName)) {
                        fastAppProcess.add(info);
                    }
                }
            }
        } else {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                if (info.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
                    fastAppProcess.add(info);
                }
            }
        }
        return fastAppProcess;

    }


    /**
     * Returns the service class registered through setPageClassMap for the process, or null for an
     * empty or unregistered name.
     */
    public static Class getRegisteredClass(String processName) {
        if (!TextUtils.isEmpty(processName) && pageClassMap.containsKey(processName)) {
            return pageClassMap.get(processName);
        } else {
            return null;
        }
    }

    public static String getCurrentProcessName(Context context) {
        // From API 28 the framework gives the name directly; below that the running-process list
        // is scanned for this pid, which yields an empty string when there is no match.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        } else {
            return getProcessNameByPid(context, android.os.Process.myPid());
        }
    }

    /**
     * Resolves the page class for a launcher by inserting an orientation tag before the trailing
     * launcher index, then loading it; returns null for unknown processes or when the class is
     * missing.
     */
    public static Class getPageActivityClass(String processName, String deviceOrientation) {
        if (!TextUtils.isEmpty(processName) && pageActivityMap.containsKey(processName)) {
            String orientationInfo = "";
            if ("portrait".equals(deviceOrientation)) {
                orientationInfo = "Port";
            } else if ("landscape".equals(deviceOrientation)) {
                orientationInfo = "Land";
            }
            // In the host app the tag is always dropped, so the base entry class is loaded
            // whatever the orientation.
            if (HostUtil.isHostApp()) {
                orientationInfo = "";
            }
            String className = pageActivityMap.get(processName);
            // Inserts the tag before the last character. Example: PageLoaderActivityEntry3 with
            // "portrait" gives PageLoaderActivityEntryPort3, and with "landscape" gives
            // PageLoaderActivityEntryLand3.
            String pageActivity = className.substring(0, className.length() - 1) + orientationInfo
                    + className.substring(className.length() - 1);
            // The H5 entry ends in two characters, so the tag goes before "H5":
            // PageLoaderActivityEntryH5 becomes PageLoaderActivityEntryPortH5. This replaces the
            // one-character result computed above.
            if (PAGE_LOADER_ACTIVITY_ENTRY_H5.equals(className)) {
                pageActivity = className.substring(0, className.length() - 2) + orientationInfo
                        + className.substring(className.length() - 2);
            }
            try {
                // A missing variant, for example an orientation class absent from the manifest
                // build, is logged and yields null; it does not fall back to the base class.
                return Class.forName(pageActivity);
            } catch (ClassNotFoundException e) {
                FastLogUtils.e(TAG, "not found page act class!" + processName);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the pid of the first running process whose name matches exactly, or -1 for an empty
     * name, a null context, no ActivityManager, a null list or no match.
     */
    public static int getPid2(Context ctx, String currentProcess) {
        if (TextUtils.isEmpty(currentProcess)) {
            FastLogUtils.w(TAG, "process name is empty");
            return -1;
        }
        if (ctx == null) {
            FastLogUtils.w(TAG, "mApplicationContext is null");
            return -1;
        }
        ActivityManager am = CommonUtils.castTo(ctx.getSystemService(Context
                        .ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (am == null) {
            FastLogUtils.w(TAG, "activityManager is null");
            return -1;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        if (appProcessInfos == null) {
            FastLogUtils.w(TAG, "runningAppProcesses list is null");
            return -1;
        }
        // Comparisons are case-sensitive and exact; a process name with a ":suffix" does not match
        // its base name.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.processName.equals(currentProcess)) {
                FastLogUtils.d(TAG, "getPid(): " + appProcess.processName + "," + appProcess.pid);
                return appProcess.pid;
            }
        }
        return -1;
    }

    /**
     * Inverse of getPid2; every failure and a missing pid give "" rather than null, which
     * getCurrentProcessName passes on unchanged.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        if (context == null) {
            return "";
        }
        ActivityManager am = CommonUtils.castTo(context.getSystemService(Context
                        .ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        if (appProcessInfos == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.pid == pid) {
                return appProcessInfo.processName;
            }
        }
        return "";
    }

    /**
     * Like getLauncherKeyByValue but searches only loaderActivityMap, so page activity class names
     * give null here.
     */
    public static String getLoaderKeyByActivity(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        for (Map.Entry<String, String> entry : loaderActivityMap.entrySet()) {
            if (className.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Loads the loader class for the launcher under the build mode chosen in the static block;
     * returns null for unknown names or when the class cannot be found.
     */
    public static Class getLoaderActivityClass(String processName) {
        if (!TextUtils.isEmpty(processName) && loaderActivityMap.containsKey(processName)) {
            try {
                return Class.forName(loaderActivityMap.get(processName));
            } catch (ClassNotFoundException e) {
                FastLogUtils.e(TAG, "not found loader act class!" + processName);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds the launcher names behind the given tasks; getTaskInfo may throw here, and
     * getFastAppProcesses catches that and falls back to an empty list.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static List<String> getTaskProcessNames(@NonNull List<ActivityManager.AppTask> appTasks) {
        List<String> taskProcessNames = new ArrayList<>();
        for (ActivityManager.AppTask task : appTasks) {
            Intent intent = task.getTaskInfo().baseIntent;
            if (intent != null) {
                // The explicit process extra takes priority; the component class is used only when
                // the extra is absent.
                String key = SafeIntentUtils.safeGetStringExtra(intent, ACTIVITY_PROCESS_EXTRA_KEY);
                if (key == null) {
                    ComponentName componentName = intent.getComponent();
                    if (componentName != null) {
                        // Maps the task's base activity back to its launcher; tasks that resolve
                        // to neither source are left out of the list.
                        key = getLoaderKeyByActivity(componentName.getClassName());
                    }
                }
                if (key != null) {
                    taskProcessNames.add(key);
                }
            }
        }
        return taskProcessNames;
    }

    /**
     * 判断当前进程是否处于前台
     *
     */
    public static boolean isCurrentProcessForeground(Context mContext) {
        // Resolves this process's own name and applies the same foreground rules as
        // isAppRunningForeground2; a null context gives false.
        if (mContext == null) {
            return false;
        }
        String currentProcessName = getCurrentProcessName(mContext);
        return isAppRunningForeground2(mContext, currentProcessName);
    }

    /**
     * 判断引擎/loader进程或Pa/H5等业务进程是否处于前台
     *
     */
    public static boolean isAppRunningForeground2(Context mContext, String processName) {
        // Returns true only when a running process with exactly this name meets the importance
        // rule for its kind; empty input or missing system data gives false.
        FastLogUtils.d(TAG,
                android.os.Process.myPid() + "isAppRunningForeground(),processName=" + processName);
        if (mContext == null) {
            FastLogUtils.e(TAG, "context is null");
            return false;
        }

        if (TextUtils.isEmpty(processName)) {
            FastLogUtils.e(TAG, "context is null");
            return false;
        }

        ActivityManager activityManager = CommonUtils.castTo(mContext.getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (activityManager == null) {
            FastLogUtils.e(TAG, "activityManager is null");
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            FastLogUtils.e(TAG, "appProcessInfos is null");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            FastLogUtils.d(TAG, android.os.Process.myPid() + "isAppRunningForeground(),processName="
                    + appProcess.processName + ",importance=" + appProcess.importance);
            if (appProcess.processName.equals(processName)) {
                // Plugin processes also count as foreground when they hold a foreground service or
                // are only visible; a non-matching importance moves to the next entry instead of
                // reaching the stricter check below.
                if (processName.startsWith("com.huawei.fastapp.app.plugin")) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || appProcess.importance
                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                            || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        FastLogUtils.d(TAG, android.os.Process.myPid() + "isAppRunningForeground(),true");
                        return true;
                    } else {
                        continue;
                    }
                }
                // All other processes must have IMPORTANCE_FOREGROUND; lower importance is only
                // logged.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // The H5 launcher can be foreground while another task is on top, so it also
                    // requires the caller's activity task to be the top running task.
                    if (LAUNCHER_H5.equals(processName)) {
                        List<ActivityManager.RunningTaskInfo>
                                activityTask = activityManager.getRunningTasks(1);

                        if (activityTask == null || activityTask.isEmpty()) {
                            return false;
                        }
                        int topTaskId = activityTask.get(0).id;
                        // castTo with true as the last argument; when mContext is not an Activity
                        // the H5 check cannot confirm the task, the loop goes on and the result
                        // ends as false unless a later entry matches.
                        Activity currentActivity = CommonUtils.castTo(mContext, Activity.class, true);
                        if (currentActivity != null) {
                            // Compares the caller's task with the single top task returned by
                            // getRunningTasks(1).
                            if (currentActivity.getTaskId() == topTaskId) {
                                FastLogUtils.e(TAG, "H5 Process isAppRunningForeground = true");
                                return true;
                            } else {
                                FastLogUtils.e(TAG, "H5 Process isAppRunningForeground = false");
                            }
                        }
                    } else {
                        FastLogUtils.d(TAG, android.os.Process.myPid() + "isAppRunningForeground(),true");
                        return true;
                    }
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
            }
        }
        FastLogUtils.d(TAG, android.os.Process.myPid() + "isAppRunningForeground(),false");
        return false;
    }

    public static boolean isEngineOrLoaderForeground(Context context) {
        if (context == null) {
            return false;
        }
        String enginePkgName = context.getPackageName();
        FastLogUtils.d(TAG, "isEngineOrLoaderForeground:" + enginePkgName);
        // In loader mode a fixed process name is checked; otherwise the app's package name, which
        // is also the default name of an Android app's main process.
        if (WXEnvironment.isApkLoader()) {
            return isAppRunningForeground2(context, "com.huawei.fastapp.dev");
        } else {
            return isAppRunningForeground2(context, enginePkgName);
        }

    }

    /**
     * Null and empty names give false before endsWith is reached.
     */
    public static boolean isH5Generated(String processName) {
        return !TextUtils.isEmpty(processName) && processName.endsWith(H5_GENERATED_SUFFIX);
    }

    public static boolean isFastAppProcess(String processName) {
        return !TextUtils.isEmpty(processName) && processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE);
    }

    /**
     * Both rules must hold: the prefix is 27 characters, so exactly 16 characters must follow it.
     */
    public static boolean isPwaAppId(String appId) {
        return !TextUtils.isEmpty(appId) && appId.startsWith(PWA_PACKAGE_PREFIX)
               && appId.length() == PWA_ID_LENGTH;
    }

    /**
     * 判断引擎进程或Pp等业务进程是否已经被杀死
     *
     * @param appName 应用包名
     */
    public static boolean isProcessAlive2(Context mContext, String appName) {
        if (mContext == null) {
            FastLogUtils.e(TAG, "context is null");
            return false;
        }

        boolean isAlive = false;

        if (TextUtils.isEmpty(appName)) {
            FastLogUtils.e(TAG, "context is null");
            return isAlive;
        }

        ActivityManager activityManager = null;
        Object object = mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (object instanceof ActivityManager) {
            activityManager = (ActivityManager) object;
        }

        if (activityManager == null) {
            FastLogUtils.e(TAG, "activityManager1 is null");
            return isAlive;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            FastLogUtils.e(TAG, "appProcessInfos is null");
            return isAlive;
        }
        // Alive means a running process with exactly this name appears in the list the system
        // returns; importance is not considered.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.processName.equals(appName)) {
                return true;
            }
        }
        FastLogUtils.d(TAG, android.os.Process.myPid() + "isProcessAlive(),false");
        return isAlive;
    }

    /**
     * Case-insensitive comparison against one fixed service process name.
     */
    public static boolean isHbsFrameworkService(String processName) {
        return processName.equalsIgnoreCase("com.huawei.fastapp.hbs2.framework.service");
    }

    /**
     * 主动删除进程里面的Activity Tasks
     *
     * @param pkgName 应用包名
     */
    public static void deleteProcessTask(Context context, String pkgName) {
        FastLogUtils.d(TAG, "deleteProcessTask rpk process name=" + pkgName);
        ActivityManager am = CommonUtils.castTo(context.getSystemService(Context
                        .ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (am == null) {
            return;
        }
        // Only the first process with this exact name is handled; if none is running, nothing is
        // stopped, finished or killed.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(pkgName)) {
                    // The registered service is stopped and the loader tasks are finished before
                    // the pid is killed, so both steps run while the target process still exists.
                    stopRegisteredService(context, pkgName);
                    finishProcessTasks(context, pkgName);
                    android.os.Process.killProcess(appProcess.pid);
                    break;
                }
            }
        }
    }

    /**
     * 删除所有进城 里面的Task
     */
    public static void deleteAllProcessTasks(Context mContext) {
        // Walks the seven launcher names held by loaderActivityMap; deleteProcessTask skips any
        // launcher whose process is not running.
        Set<String> keys = loaderActivityMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            deleteProcessTask(mContext, iterator.next());
        }
    }

    /**
     * Kills the first running process with this exact name, without stopping services or finishing
     * tasks as deleteProcessTask does.
     */
    public static void killProcessByName(Context context, String pkgName) {
        FastLogUtils.d(TAG, "kill process name=" + pkgName);
        if (context == null) {
            return;
        }
        ActivityManager am = CommonUtils.castTo(context.getSystemService(Context
                        .ACTIVITY_SERVICE),
                ActivityManager.class, true);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(pkgName)) {
                    android.os.Process.killProcess(appProcess.pid);
                    break;
                }
            }
        }
    }

    /**
     * Zero and negative pids are refused and reported as false, which covers the -1 that getPid2
     * returns on failure.
     */
    public static boolean killProcessByPid(int pid) {
        if (pid > 0) {
            android.os.Process.killProcess(pid);
            FastLogUtils.d(TAG, "kill process for pid : " + pid);
            return true;
        } else {
            FastLogUtils.w(TAG, "can not kill process for pid : " + pid);
            return false;
        }

    }

    /**
     * Returns false when no process with that name is found, since getPid2 then returns -1.
     */
    public static boolean killProcessByNameAndPid(Context context, String pkgName) {
        return killProcessByPid(getPid2(context, pkgName));
    }

    /**
     * Stores the given map itself, not a copy, so later changes the caller makes to it are seen by
     * getRegisteredClass.
     */
    public static void setPageClassMap(HashMap<String, Class> pageMap) {
        pageClassMap = pageMap;
    }

    /**
     * Does nothing when no service class is registered for the process name.
     */
    private static void stopRegisteredService(Context context, String processName) {
        Class clazz = getRegisteredClass(processName);
        if (clazz != null) {
            context.stopService(new Intent(context, clazz));
        }
    }
}
