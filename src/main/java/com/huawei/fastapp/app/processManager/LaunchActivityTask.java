/*
 * Decides on a background thread how an rpk launch request should be served, then starts the
 * chosen loader activity on the UI thread. doInBackground resolves the package name, page info,
 * source and debug mode from the incoming intent. It then does one of three things: brings a
 * running game or app to front by broadcast, hands H5-generated packages to H5MsgSender, or picks
 * a loader activity class for the process reported by ProcessManager and returns the start intent.
 * A null result leaves nothing for onPostExecute to start. A static map from process name to
 * starting package, plus the last starting package and its time, are shared by all tasks under
 * LOCK, so a repeated launch within one second is dropped.
 */
package com.huawei.fastapp.app.processManager;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.RpkInfoManager;

import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.AppProcessRecord;
import com.huawei.fastapp.app.LoaderConstants;
import com.huawei.fastapp.app.protocol.PageLoadInfo;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.core.InnerBroadcastManager;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.AppLifetimeManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * LaunchActivityTask
 */
public class LaunchActivityTask extends AsyncTask<Intent, Void, Intent>implements RpkIntentKeys, LoaderConstants {
    private static final String TAG = "LaunchActivityTask";

    private static final Object LOCK = new Object();

    /**
     * Maps a process name to the package being started in it. Before each non-H5 launch it is
     * pruned by removeStaleStartingProcesses and then passed to ProcessManager.
     */
    private static final Map<String, String> startingProcessMap = new HashMap<>();

    /**
     * Window during which a second request for startingPackage is dropped.
     */
    private static final Long STARTING_TIMEOUT_MS = 1000L;

    /**
     * Written together with startingTimestamp under LOCK by recordStartingProcess.
     */
    private static String startingPackage = "";

    /**
     * Zero until the first recorded start. The first check's difference is then the current epoch
     * time, which never falls under the timeout.
     */
    private static Long startingTimestamp = 0L;

    /**
     * Set by isTargetProcessRunning only when it finds the matching live process. If it stays
     * empty, the bring-to-front path is not taken.
     */
    private String runningProcessName = "";

    /**
     * Filled through onProcessFlagChanged during updateProcessState. doInBackground reads the
     * process name from it, and onPostExecute reads whether that process was already started.
     */
    private LaunchState processState = new LaunchState();

    private Context context;

    private LaunchCallback callback;

    public LaunchActivityTask(Context context, CountDownLatch countDownLatch) {
        this(context);
    }

    public LaunchActivityTask(Context context) {
        this.context = context;
    }

    static class LaunchState {
        private String processName = "";

        private boolean started;

        void setProcessInfo(String processName, boolean started) {
            this.started = started;
            this.processName = processName;
        }

        protected String getProcessName() {
            return processName;
        }

        protected boolean isProcessStarted() {
            return started;
        }
    }

    /**
     * CLEAR_TASK only takes effect together with NEW_TASK, so the loader activity becomes the root
     * of a fresh task.
     */
    private void addLaunchFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Returns false without starting anything when the page info names a page id; the caller then
     * falls through to the normal bring-to-front broadcast. Otherwise it returns true even when no
     * loader class was found, so the caller stops in both cases. The class is looked up from the
     * running process name only when field is non-empty.
     */
    private boolean launchNotificationActivity(RpkPageInfo pageInfo, String field, String runningProcessName) {
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.getPageId())) {
            return false;
        }
        Class<?> clazz = null;
        if (!TextUtils.isEmpty(field)) {
            clazz = ProcessUtils.getLoaderActivityClass(runningProcessName);
        }
        if (clazz != null) {
            Intent intent = new Intent(context, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Prunes startingProcessMap in two ways. A name is removed when a running process matches a
     * history record by both name and pid. Each of the six launcher process names is also removed
     * unless it appears in the running list. If either list is null or empty, no matching is done
     * and all six launcher names are removed.
     */
    private void removeStaleStartingProcesses(@Nullable List<AppProcessRecord> taskInfo2List,
                                              @Nullable List<RunningAppProcessInfo> appList) {
        List<String> staleProcess = new LinkedList<>();
        List<String> starProcess = new LinkedList<>(Arrays.asList(ProcessUtils.LAUNCHER_0, ProcessUtils.LAUNCHER_1,
            ProcessUtils.LAUNCHER_2, ProcessUtils.LAUNCHER_3, ProcessUtils.LAUNCHER_4,
            ProcessUtils.LAUNCHER_5));
        if (!CollectionUtils.isNullOrEmpty(taskInfo2List) && !CollectionUtils.isNullOrEmpty(appList)) {
            for (RunningAppProcessInfo processInfo : appList) {
                for (AppProcessRecord taskInfo : taskInfo2List) {
                    if (processInfo.processName.equals(taskInfo.getProcessName())
                        && processInfo.pid == taskInfo.getProcessId()) {
                        staleProcess.add(taskInfo.getProcessName());
                    }
                }
                starProcess.remove(processInfo.processName);
            }
        }
        // Removals happen under LOCK because recordStartingProcess writes the same map from other
        // tasks.
        synchronized (LOCK) {
            for (String stalePackage : staleProcess) {
                startingProcessMap.remove(stalePackage);
            }
            for (String starPackage : starProcess) {
                startingProcessMap.remove(starPackage);
            }
        }
        FastLogUtils.i(TAG, "STARTING_PROCESS_APP_MAP: " + startingProcessMap);
    }

    /**
     * Builds the Bundle carried in game bring-to-front broadcasts. The page version wins over the
     * page title as the source value, and the passed extValue is kept only when both are empty.
     * For example, version "2" and title "Home" give key_source "2".
     */
    private static Bundle buildLaunchExtras(RpkPageInfo pageInfo, String extValue) {
        Bundle bundle = new Bundle();
        if (pageInfo != null) {
            if (pageInfo.getExtras() != null) {
                bundle.putString(EXTRA_KEY, pageInfo.getExtras().toJSONString());
            }
            if (!TextUtils.isEmpty(pageInfo.getPageVersion())) {
                extValue = pageInfo.getPageVersion();
            } else if (!TextUtils.isEmpty(pageInfo.getPageTitle())) {
                extValue = pageInfo.getPageTitle();
            }
        }
        bundle.putString(SOURCE_KEY, extValue);
        return bundle;
    }

    /**
     * Reads the ___PARAM_LAUNCH_FLAG___ extra. Only "clearTask" and "clearTop" are recognized; any
     * other value, or a missing key, gives "standard". pageInfo must be non-null.
     */
    private String getLaunchMode(RpkPageInfo pageInfo) {
        String launchMode = "standard";
        JSONObject extras = pageInfo.getExtras();
        if (extras != null && extras.containsKey("___PARAM_LAUNCH_FLAG___")) {
            if ("clearTask".equals(extras.getString("___PARAM_LAUNCH_FLAG___"))) {
                launchMode = "clearTask";
            } else if ("clearTop".equals(extras.getString("___PARAM_LAUNCH_FLAG___"))) {
                launchMode = "clearTop";
            } else {
                FastLogUtils.d(TAG, "Default launch mode is standard");
            }
        }
        return launchMode;
    }

    /**
     * Runs ProcessManager synchronously on this background thread, handing it the shared
     * startingProcessMap. Only its process-flag callback does anything here: it records the chosen
     * process name, and whether that process was already started, into processState.
     */
    private void updateProcessState(String packageName, List<AppProcessRecord> taskList) {
        ProcessManager processManager =
            new ProcessManager(context, packageName, new ProcessStateListener() {
            @Override
            public void onProcessAttached(AppProcessInfo appInfo4) {
                // Do nothing.
            }

            @Override
            public void onProcessMessage(String msgType, String type) {
                // Do nothing.
            }

            @Override
            public void onProcessFlagChanged(String flag, boolean started) {
                processState.setProcessInfo(flag, started);
            }
        }, taskList, startingProcessMap);
        processManager.run();
    }

    /**
     * Falls back from the given source to the page title, then to the rpk name, and finally to an
     * empty string, so the result is never null.
     */
    private String resolvePageSource(RpkPageInfo pageInfo, String extValue) {
        if (extValue == null && pageInfo != null) {
            extValue = pageInfo.getPageTitle();
            if (extValue == null) {
                extValue = pageInfo.getRpkName();
            }
        }
        if (extValue == null) {
            extValue = "";
        }
        return extValue;
    }

    /**
     * An explicit stream info extra wins. Otherwise the value comes from the RpkInfoManager record
     * for the package, and stays null when there is none.
     */
    private String resolveStreamInfo(Intent intent, String packageName) {
        String streamInfo = intent.getStringExtra(STREAM_INFO_KEY);
        if (streamInfo == null) {
            ShareInfoResponse executionInfo = RpkInfoManager.getInstance().getValidRpkInfo(packageName);
            if (executionInfo != null) {
                streamInfo = executionInfo.getStreamInfo();
            }
        }
        return streamInfo;
    }

    /**
     * Takes the package's history record whose app type is fastapp or webapp, then requires a
     * running process with the same name and pid. Matching the pid as well rejects a record left
     * over from an earlier process that had the same name. On success, the name is kept in
     * runningProcessName for the broadcast.
     */
    private boolean isTargetProcessRunning(String packageName,
                                           List<AppProcessRecord> taskList, List<RunningAppProcessInfo> appList) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String currentProcName = null;
        int processId = 0;
        if (taskList != null && !taskList.isEmpty()) {
            // There is no break, so later matching records overwrite earlier ones and the last one
            // in list order is used.
            for (AppProcessRecord taskInfo : taskList) {
                if (packageName.equals(taskInfo.getPackageName()) &&
                    ("fastapp".equals(taskInfo.getAppType()) || "webapp".equals(taskInfo.getAppType()))) {
                    currentProcName = taskInfo.getProcessName();
                    processId = taskInfo.getProcessId();
                }
            }
        }
        FastLogUtils.d(TAG, "process name:" + currentProcName);
        if (!TextUtils.isEmpty(currentProcName) && processId != 0) {
            FastLogUtils.d(TAG, "alive process info:" + appList);
            if (appList != null && !appList.isEmpty()) {
                FastLogUtils.d(TAG, "info is not null and has values");
                for (RunningAppProcessInfo processInfo : appList) {
                    if (currentProcName.equals(processInfo.processName) && processId == processInfo.pid) {
                        FastLogUtils.i(TAG, "target app is running, resume it.");
                        runningProcessName = processInfo.processName;
                        FastLogUtils.d(TAG, "isTargetProcess is true");
                        return true;
                    }
                }
            }
            FastLogUtils.d(TAG, "isTargetProcess is false");
        }
        return false;
    }

    /**
     * Checks whether the game is running and, if so, brings it to front.
     *
     * @param packageName packageName
     * @param context android.content.Context
     * @param taskList taskList
     * @param appList appList
     * @param returnPage return Page
     * @param source source
     * @return Boolean: current game is running or not.
     */
    @SuppressWarnings("deprecation")
    public static boolean isGameRunning(String packageName, Context context,
                                        List<AppProcessRecord> taskList, List<RunningAppProcessInfo> appList, RpkPageInfo returnPage, String source) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(packageName)) {
            return isRunning;
        }
        FastLogUtils.i(TAG, "check running:" + packageName);
        String currentProcName = null;
        int processId = 0;
        if (taskList != null && !taskList.isEmpty()) {
            for (AppProcessRecord taskInfo : taskList) {
                // Only fastgame records count here, the reverse of the app-type filter in
                // isTargetProcessRunning; the last match in list order wins.
                if (packageName.equals(taskInfo.getPackageName()) && "fastgame".equals(taskInfo.getAppType())) {
                    currentProcName = taskInfo.getProcessName();
                    processId = taskInfo.getProcessId();
                }
            }
        }
        FastLogUtils.i(TAG, "require process:" +  processId);
        if (!TextUtils.isEmpty(currentProcName) && processId != 0) {
            if (appList != null && !appList.isEmpty()) {
                for (RunningAppProcessInfo processInfo : appList) {
                    if (currentProcName.equals(processInfo.processName) && processId == processInfo.pid) {
                        FastLogUtils.i(TAG, "target game is running, resume it.");
                        // The result reflects whether the game answered the bring-to-front
                        // request. A game that does not reply counts as not running, and the
                        // launch continues.
                        isRunning = LaunchActivityTask.bringGameToFront(context, packageName, processId,
                            returnPage, source);
                        break;
                    }
                }
            }
        }

        return isRunning;
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Uses type 11, which H5MsgSender sends without the running-process check it applies to type
     * 12.
     */
    private void sendToMainProcess(@NonNull Intent intent) {
        H5MsgSender.sendMessage(context, intent, 11);
    }

    /**
     * Broadcasts a permission-guarded bring-to-front request and waits up to 500 ms for an
     * "inner_msg_id_game_started" message. No reply, or an interrupt, kills the target pid and
     * returns false, so the caller starts the game fresh; after a timeout it also sleeps 100 ms
     * first. The listener is registered before the broadcast so a fast reply is not missed, and it
     * is removed in finally.
     */
    private static boolean bringGameToFront(Context context, String packageName, int processId,
                                            RpkPageInfo returnPage, String source) {
        Intent intent = new Intent("fastgame_bring_to_front");
        intent.putExtra("pkgName", packageName);
        intent.putExtra("srcPid", Process.myPid());
        Bundle bundle = LaunchActivityTask.buildLaunchExtras(returnPage, source);
        intent.putExtra("key_game_launch_options", bundle);
        String permission = context.getPackageName() + ".permissions.FASTGAME_BRING_TO_FRONT";
        boolean isSuccess = true;
        CountDownLatch countDownLatch = new CountDownLatch(1);
        InnerBroadcastManager.MessageListener msgListener = (id,
            data) -> countDownLatch.countDown();
        InnerBroadcastManager.INSTANCE.addListener("inner_msg_id_game_started", msgListener);
        context.sendBroadcast(intent, permission);
        try {
            boolean result = countDownLatch.await(500L, TimeUnit.MILLISECONDS);
            if (!result) {
                // 没有回复，就杀死对应进程。
                Process.killProcess(processId);
                Thread.sleep(100L);
                isSuccess = false;
            }
        } catch (InterruptedException e) {
            FastLogUtils.e(TAG, "interrupt");
            isSuccess = false;
            // 如果出异常.也直接杀死对应进程
            Process.killProcess(processId);
        } finally {
            InnerBroadcastManager.INSTANCE.removeListener("inner_msg_id_game_started", msgListener);
        }

        return isSuccess;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Intent doInBackground(Intent... params) {
        SafeIntent safeIntent = new SafeIntent(params[0]);
        // The package is taken from "packagename", then LOAD_PACKAGE_KEY, then the page info's uri or package.
        String packageName = safeIntent.getStringExtra("packagename");
        if (packageName == null) {
            packageName = safeIntent.getStringExtra(LOAD_PACKAGE_KEY);
        }

        RpkPageInfo pageInfo = null;
        Serializable serializable  = safeIntent.getSerializableExtra(LOAD_PAGE_KEY);
        if (serializable instanceof RpkPageInfo) {
            pageInfo = (RpkPageInfo) serializable;
            FastLogUtils.d(TAG, "rpkPageInfo:" + pageInfo.toString());
        } else if (serializable instanceof PageLoadInfo && packageName == null) {
            packageName = ((PageLoadInfo) serializable).getPackageName();
        } else {
            FastLogUtils.e(TAG, "cast object error.");
        }
        String launchMode = "standard";

        String extValue = safeIntent.getStringExtra(LOAD_SOURCE_KEY);
        if (pageInfo != null) {
            if (packageName == null) {
                // When no package extra is present, the page uri serves as the package name.
                packageName = pageInfo.getPageUri();
            }
            launchMode = getLaunchMode(pageInfo);
        }
        String source = resolvePageSource(pageInfo, extValue);

        String loadPath = safeIntent.getStringExtra(LOAD_PATH_KEY);
        String loadPageUri = safeIntent.getStringExtra(LOAD_PAGEURI_KEY);
        int debugMode;
        // A missing extra gives 3, and only 1 and 2 are treated as debug below.
        if (safeIntent.hasExtra(DEBUG_MODE_KEY)) {
            debugMode = safeIntent.getIntExtra(DEBUG_MODE_KEY, 0);
        } else {
            debugMode = 3;
        }

        boolean isDebugMode = false;
        if (debugMode == 2 || debugMode == 1) {
            isDebugMode = true;
        }

        // Checked once here, this steers every later branch: H5-generated packages skip both the
        // running-app path and process selection.
        boolean isH5Generated = ProcessUtils.isH5Generated(packageName);
        // 已运行的卡片启动方式
        List<AppProcessRecord> taskInfo2List = new FastAppDBManager(context).getHistoryList();
        List<RunningAppProcessInfo> appList = ProcessManager.getRunningFastAppProcesses(context);
        // A running game that answered the bring-to-front broadcast ends the launch here. The
        // check runs for every package type.
        if (isGameRunning(packageName, context, taskInfo2List, appList, pageInfo, source)) {
            return null;
        }
        // Bringing an app to front needs all of the following: the lifetime manager considers it
        // running, a live process matches its history record, it is neither H5-generated nor in
        // debug mode, and runningProcessName was set. A debug launch therefore goes to the start
        // path instead.
        if (AppLifetimeManager.getInstance().isAppRunning(packageName)
            && isTargetProcessRunning(packageName, taskInfo2List, appList) && !isH5Generated && !isDebugMode
            && !TextUtils.isEmpty(runningProcessName)) {
            if (pageInfo != null && "notification".equals(source)
                && launchNotificationActivity(pageInfo, packageName, runningProcessName)) {
                FastLogUtils.i(TAG, "bring activity to front on notification action");
                return null;
            }
            Intent runningIntent = new Intent();
            runningIntent.putExtra(LOAD_PATH_KEY, loadPath);
            runningIntent.putExtra(LOAD_PACKAGE_KEY, packageName);
            runningIntent.putExtra(LOAD_SOURCE_KEY, source);
            runningIntent.putExtra(LOAD_PAGEURI_KEY, loadPageUri);
            runningIntent.putExtra(STREAM_INFO_KEY, resolveStreamInfo(safeIntent, packageName));
            runningIntent.putExtra(LOAD_PAGE_KEY, pageInfo);
            runningIntent.putExtra(LAUNCH_MODE_KEY, launchMode);
            runningIntent.putExtra(DEBUG_MODE_KEY, debugMode);
            // putExtras runs after the explicit puts, so same-named extras from the original
            // request override them. ACTIVITY_PROCESS_KEY and packagename are written afterwards
            // and keep the values set here.
            runningIntent.putExtras(safeIntent);
            FastLogUtils.d(TAG, "packageName:" + packageName + " is running, bring to front");
            runningIntent.putExtra(ACTIVITY_PROCESS_KEY, runningProcessName);
            runningIntent.setAction("bring_fastapp_activity_front");
            runningIntent.putExtra("packagename", packageName);
            String permission = context.getPackageName() + ".permissions.FASTAPP_BRING_TO_FRONT";
            context.sendBroadcast(runningIntent, permission);
            return null;
        }
        // 启动 fastapp 或 H5 卡片
        if (!isH5Generated) {
            // Prunes first, so ProcessManager receives the updated map.
            removeStaleStartingProcesses(taskInfo2List, appList);
            updateProcessState(packageName, taskInfo2List);
            // The same package within 1000 ms of the last recorded start is dropped. For example,
            // with a start recorded at t, a repeat at t+400 ms returns null while one at t+1200 ms
            // proceeds. Math.abs also drops a repeat when the clock moved back by less than the
            // window.
            if (startingPackage.equals(packageName)
                && Math.abs(System.currentTimeMillis() - startingTimestamp) < STARTING_TIMEOUT_MS) {
                // 正在启动该卡片
                return null;
            }
            FastLogUtils.i(TAG, "start " + packageName + " in " + processState.getProcessName());
            // An empty name means ProcessManager reported no process, so there is no loader class
            // to start.
            if (TextUtils.isEmpty(processState.getProcessName())) {
                FastLogUtils.e(TAG, "query process name failed.");
                return null;
            }
        }

        Class<?> clazz;
        if (isH5Generated) {
            try {
                // Loaded by name; if the class cannot be found, the launch ends here.
                clazz = Class.forName("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryH5");
            } catch (ClassNotFoundException e) {
                FastLogUtils.e(TAG, "Get H5 launchActivity failed.");
                return null;
            }
        } else {
            clazz = ProcessUtils.getLoaderActivityClass(processState.getProcessName());
            if (clazz == null) {
                FastLogUtils.e(TAG, "get target activity class failed.");
                return null;
            }
        }
        FastLogUtils.d(TAG, "package:" + packageName + " run activity class:" + clazz.getName());

        Intent startIntent = new Intent();
        startIntent.setClass(context, clazz);
        startIntent.putExtra(LOAD_PATH_KEY, loadPath);
        startIntent.putExtra(LOAD_SOURCE_KEY, source);
        startIntent.putExtra(LOAD_PAGE_KEY, pageInfo);
        startIntent.putExtra(LOAD_PAGEURI_KEY, loadPageUri);
        addLaunchFlags(startIntent);
        startIntent.putExtra(DEBUG_MODE_KEY, debugMode);
        startIntent.putExtra("packagename", packageName);
        // the loader entries read the package under the load key
        startIntent.putExtra(LOAD_PACKAGE_KEY, packageName);
        startIntent.putExtra("uri", loadPageUri);
        // Copies the original extras over the values written above, so, for example, a
        // LOAD_PACKAGE_KEY from the request replaces the resolved package. REOPEN_KEY and params
        // are written after this and keep the values set here.
        startIntent.putExtras(safeIntent);
        // Defaults to false when the request lacked it, so the extra is always present on the
        // start intent.
        startIntent.putExtra(REOPEN_KEY, safeIntent.getBooleanExtra(REOPEN_KEY, false));
        if (pageInfo != null && pageInfo.getExtras() != null) {
            startIntent.putExtra("params", pageInfo.getExtras().toJSONString());
        }
        if (isH5Generated) {
            // H5 pages open in a separate document task. This intent goes to H5MsgSender instead
            // of being returned, so no starting process is recorded for it.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendToMainProcess(startIntent);
            return null;
        }
        // Recorded only after every failure branch has returned, so a failed lookup does not block
        // a retry within the timeout window.
        recordStartingProcess(packageName, processState.getProcessName());
        return startIntent;
    }

    private void recordStartingProcess(@NonNull String packageName, @NonNull String startingprocessName) {
        FastLogUtils.i(TAG,
            "updateStartingProcess pkgName: " + packageName + " processName: " + startingprocessName);
        synchronized (LOCK) {
            startingProcessMap.put(startingprocessName, packageName);
            startingPackage = packageName;
            startingTimestamp = System.currentTimeMillis();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(Intent intent) {
        // Null covers every path that already acted or gave up; the callback still fires.
        if (intent == null) {
            FastLogUtils.e(TAG, "launch failed intent is null, maybe already launch");
            notifyCallback();
            return;
        }
        // When the target process was not already started, the media cancel action is first sent
        // to the service class registered for that process name.
        if (!processState.isProcessStarted()) {
            Class<?> registeredClass = ProcessUtils.getRegisteredClass(processState.getProcessName());
            if (registeredClass != null) {
                Intent stopMedia = new Intent(context, registeredClass);
                stopMedia.setAction("fastapp.module.audio.ACTION_MEDIA_CANCEL");
                context.startService(stopMedia);
            }
        }
        // A SecurityException is logged and swallowed so the callback below still runs.
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            FastLogUtils.e(TAG, "startActivity not in fastapp process");
        }
        notifyCallback();
    }

    /**
     * Starts the rpk at loadPath again through a new task, with the launch extras an entry reads.
     */
    public static void launch(Context context, String loadPath, String appId, String packageName,
                              String snapshotFile, String hash, String streamInfo, String pageUri) {
        Intent intent = new Intent();
        intent.putExtra(LOAD_PATH_KEY, loadPath);
        intent.putExtra(LOAD_APP_ID_KEY, appId);
        intent.putExtra(LOAD_PACKAGE_KEY, packageName);
        intent.putExtra(SNAPSHOT_FILE_KEY, snapshotFile);
        intent.putExtra(LOAD_HASH_KEY, hash);
        intent.putExtra(STREAM_INFO_KEY, streamInfo);
        intent.putExtra(LOAD_PAGEURI_KEY, pageUri);
        // The task is a fresh instance, so no callback is set, and it runs on AsyncTask's default
        // serial executor.
        new LaunchActivityTask(context).execute(intent);
    }

    public void setCallback(LaunchCallback callback) {
        this.callback = callback;
    }

    /**
     * Called on the UI thread from onPostExecute, once per executed task, whether or not an
     * activity was started.
     */
    public interface LaunchCallback {
        void onComplete();
    }
}
