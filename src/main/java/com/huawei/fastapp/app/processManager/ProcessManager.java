/*
 * Chooses the fast-app process a package should run in and reports the choice through
 * ProcessStateListener.onProcessFlagChanged. run first removes plugin entries from the shared
 * task-record list. It then prefers a live or starting process already tied to the package, next a
 * running launcher-prefixed process that no record or start claims, and next a free default
 * launcher slot. Failing those, it reuses a recorded process and clears the new-process flag. The
 * static helpers work without an instance.
 */
package com.huawei.fastapp.app.processManager;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.AppProcessRecord;
import com.huawei.fastapp.LauncherConstants;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProcessManager implements Runnable {
    private static final String TAG = "GetProcessNameTask";

    private static final String LAUNCHER_PROCESS_0 = ProcessUtils.LAUNCHER_0;

    private static final String LAUNCHER_PROCESS_1 = ProcessUtils.LAUNCHER_1;

    private static final String LAUNCHER_PROCESS_2 = ProcessUtils.LAUNCHER_2;

    private static final String LAUNCHER_PROCESS_3 = ProcessUtils.LAUNCHER_3;

    private static final String LAUNCHER_PROCESS_4 = ProcessUtils.LAUNCHER_4;

    private static final String LAUNCHER_PROCESS_5 = ProcessUtils.LAUNCHER_5;

    private final Context context;

    private final String packageName;

    private final ProcessStateListener listener;

    /**
     * This is the caller's list itself, so run removes plugin records from it in place.
     */
    private final List<AppProcessRecord> taskRecords;

    /**
     * Processes being started, keyed by process name, with the owning package as the value.
     */
    private final Map<String, String> startingProcesses;

    /**
     * Stays true unless run falls through to reusing a process that is already in use.
     */
    private boolean isNewProcess = true;

    public ProcessManager(Context context, String uri,
            ProcessStateListener processStateListener,
            List<AppProcessRecord> alreadyRequestedProcesses,
            Map<String, String> map) {
        this.context = context;
        this.packageName = uri;
        this.listener = processStateListener;
        this.taskRecords = alreadyRequestedProcesses;
        this.startingProcesses = map;
    }

    private void notifyFlagChanged(String processName, boolean isNewProcess) {
        if (listener != null) {
            listener.onProcessFlagChanged(processName, isNewProcess);
        }
    }

    /**
     * collect running fast app processes that are neither bound to a recorded task nor starting
     *
     * @return List of available process names
     */
    public static List<String> getAvailableProcessNames(List<ActivityManager.RunningAppProcessInfo> allRunProcess,
                                          List<AppProcessRecord> historyList, @NonNull Map<String, String> fastAppStartingInfoMap) {
        // For example, if processes L0, L1 and L2 are running, L0 matches a history record and L2
        // is starting, the result is [L1]. A null process list or history list gives an empty
        // list.
        List<String> quicklauncher = new LinkedList<String>();
        if (allRunProcess == null || historyList == null) {
            return quicklauncher;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : allRunProcess) {
            if (runningAppProcess.processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
                quicklauncher.add(runningAppProcess.processName);
            }
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : allRunProcess) {
            for (AppProcessRecord processRecord : historyList) {
                // A record blocks a process only when both the pid and the name match, so a reused
                // pid under another name does not remove it.
                if (runningAppProcess.pid == processRecord.getProcessId()) {
                    if (runningAppProcess.processName.equals(processRecord.getProcessName())) {
                        quicklauncher.remove(runningAppProcess.processName);
                        break;
                    }
                }
            }
        }
        if (fastAppStartingInfoMap != null && !fastAppStartingInfoMap.isEmpty()) {
            quicklauncher.removeAll(fastAppStartingInfoMap.keySet());
        }
        return quicklauncher;
    }

    /**
     * find the alive or starting process used by the given package
     *
     * @param allRunProcess
     * @param taskRecords
     * @param startingProcesses
     * @return process name, or an empty string if none is found
     */
    public static String findProcessName(Collection<ActivityManager.RunningAppProcessInfo> allRunProcess,
                                         Collection<AppProcessRecord> taskRecords,
                                         Map<String, String> startingProcesses, String packageName) {
        // A live match needs the same package, pid and process name. Only when none exists is the
        // starting map searched, and the first key whose value is this package is returned.
        if ((allRunProcess == null) || (taskRecords == null)
                || TextUtils.isEmpty(packageName)) {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo runningAppProcess : allRunProcess) {
            for (AppProcessRecord processRecord : taskRecords) {
                if (packageName.equals(processRecord.getPackageName())
                        && runningAppProcess.pid == processRecord.getProcessId()
                        && runningAppProcess.processName.equals(processRecord.getProcessName())) {
                    return runningAppProcess.processName;
                }
            }
        }
        // need to check if the process is in the starting state
        if (startingProcesses.entrySet() == null) {
            FastLogUtils.e(TAG, "entrySet for startingProcessInfo is null");
            return "";
        }

        for (Map.Entry<String, String> entry : startingProcesses.entrySet()) {
            if (packageName.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * get running fast app processes in current OS.
     * @param context context
     * @return running fast app processes
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningFastAppProcesses(Context context) {
        return ProcessUtils.getFastAppProcesses(context);
    }

    /**
     * list the running processes whose name starts with the launcher package
     *
     * @param context
     * @return running fast app processes
     */
    private static List<ActivityManager.RunningAppProcessInfo> queryFastAppProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = new ArrayList<>();
        ActivityManager activityManager;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns an empty list when the activity service is unavailable.
        if (activityManager == null) {
            return runningAppProcesses;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : appProcesses) {
            String processName = runningAppProcess.processName;
            if (processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
                runningAppProcesses.add(runningAppProcess);
            }
        }
        return runningAppProcesses;
    }

    private boolean isFastAppProcessName(@Nullable String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        return processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE);
    }

    /**
     * Removes every running launcher-prefixed process whose pid appears in a task record; unlike
     * the static helpers, it matches by pid alone.
     */
    private void removeRunningProcesses(List<String> processNames) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = queryFastAppProcesses(context);
        if (taskRecords == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            for (AppProcessRecord processRecord : taskRecords) {
                if (processRecord.getProcessId() == runningAppProcess.pid) {
                    processNames.remove(runningAppProcess.processName);
                    break;
                }
            }
        }
    }

    /**
     * Collects the plugin records first and removes them afterwards, so the list is not changed
     * while it is being iterated.
     */
    private void removePluginProcessRecords(List<AppProcessRecord> taskRecords) {
        if (taskRecords == null) {
            return;
        }
        List<AppProcessRecord> pluginProcessRecords = new ArrayList<>();
        for (AppProcessRecord programRecord : taskRecords) {
            if (programRecord.getProcessName() != null &&
                    programRecord.getProcessName().startsWith("com.huawei.fastapp.app.plugin")) {
                pluginProcessRecords.add(programRecord);
            }
        }
        taskRecords.removeAll(pluginProcessRecords);
    }

    @Override
    public void run() {
        // Runs before the lookups so that plugin processes can never be returned as used or
        // reused.
        removePluginProcessRecords(taskRecords);
        List<ActivityManager.RunningAppProcessInfo> allRunProcess = queryFastAppProcesses(context);
        String processName =
                findProcessName(allRunProcess, taskRecords, startingProcesses, packageName);
        List<String> candidates =
                getAvailableProcessNames(allRunProcess, taskRecords, startingProcesses);

        if (!TextUtils.isEmpty(processName)) {
            FastLogUtils.d(TAG, "use used alive process: " + processName);
        } else if (!CollectionUtils.isNullOrEmpty(candidates)) {
            // use preloaded process
            processName = candidates.get(0);
            FastLogUtils.d(TAG, "use preload process: " + processName);
        } else {
            // use default process or remained process
            List<String> allLauncherProcessNames = new ArrayList<>(
                    Arrays.asList(LAUNCHER_PROCESS_0, LAUNCHER_PROCESS_1, LAUNCHER_PROCESS_2, LAUNCHER_PROCESS_3,
                            LAUNCHER_PROCESS_4, LAUNCHER_PROCESS_5));
            // What remains are default slots with no task-bound running process and none starting.
            removeRunningProcesses(allLauncherProcessNames);
            allLauncherProcessNames.removeAll(startingProcesses.keySet());

            if (!allLauncherProcessNames.isEmpty()) {
                // Takes the first free slot in declared order; for example, if records hold slots
                // 0 and 1, LAUNCHER_PROCESS_2 is chosen.
                processName = allLauncherProcessNames.get(0);
                FastLogUtils.d(TAG, "use remained process: " + processName);
            } else if ((taskRecords != null) && !taskRecords.isEmpty()) {
                // The fallback used when no record has a launcher-prefixed name; otherwise the
                // first such record wins.
                processName = LAUNCHER_PROCESS_0;
                for (AppProcessRecord processRecord : taskRecords) {
                    if (isFastAppProcessName(processRecord.getProcessName())) {
                        processName = processRecord.getProcessName();
                        break;
                    }
                }

                FastLogUtils.d(TAG, "use used process: " + processName);
                // The chosen process is shared with earlier work, so the listener is told it is
                // not new.
                isNewProcess = false;
            } else {
                // With no records at all, an empty name is still reported to the listener.
                processName = "";
            }
        }
        FastLogUtils.w(TAG, "package: " + packageName + " selectedProcess: " + processName
                + " isNewProcess: " + isNewProcess);
        // A null listener means the choice is only logged.
        notifyFlagChanged(processName, isNewProcess);
    }
}
