/*
 * Starts web app packages on request and brokers data between the package loader and the client
 * processes that show them. onStartCommand runs one-time setup, then startApplet checks the
 * intent's URL, records a DownloadInfo and a CountDownLatch keyed by activity id, and hands the
 * launch to PackageLauncher. Loader callbacks arrive on the static CallbackBinder, which finds the
 * ShareDataListener registered under the same id; most of its methods block on that latch until
 * registerCallback supplies the listener, while early starts and package-name lists are cached and
 * replayed at registration. Client processes connect through a Messenger, and the handler tracks
 * them so that one spare sandbox process stays started among six numbered slots.
 */
package com.huawei.hbs2.framework;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.MemoryFile;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.LoadProfiler;
import com.huawei.fastapp.HbsLogger;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.TraceCompat;
import com.huawei.fastapp.ISubpackageUpdater;
import com.huawei.fastapp.SubpackageUpdater;
import com.huawei.fastapp.LauncherConstants;
import com.huawei.fastapp.SubPackageManager;
import com.huawei.fastapp.ServiceManager;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.StreamPackageInfo;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.StreamInfo;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * implement {@link Service}, to do sth like download package
 */

public class HbsWebAppService extends Service {

    /**
     * Name given to the MemoryFile that transferData creates when it passes a byte array to a
     * listener as a file descriptor.
     */
    public static final String BINDER_MEMORY_FILE = "binderMemoryFile";
    /**
     * Action of the broadcast that onTaskRemoved sends when a task from an app-slot process is
     * removed; the process name travels under PROCESS_NAME_KEY.
     */
    private static final String EXIT_BROADCAST_ACTION = "fast_app_exit_broadcast_action";
    private static final String PROCESS_NAME_KEY = "process_name";
    /**
     * Extra read from the root intent in onTaskRemoved to learn which process hosted the removed
     * task.
     */
    private static final String ACTIVITY_PROCESS_KEY = "rpk_activity_process";

    /**
     * Static: set in onCreate, cleared in onDestroy, and returned by both onBind and getBinder, so
     * it is null outside that span.
     */
    private static CallbackBinder binder;

    /**
     * Created in onCreate; onDestroy cancels all of its pending work.
     */
    private PackageLauncher packageManager = null;
    private ServiceMessageHandler handler = null;
    /**
     * Wraps the handler; its binder is handed out through CallbackBinder.getService(1), which
     * returns null once onDestroy has cleared this field.
     */
    private Messenger messenger = null;
    /**
     * Handed out through CallbackBinder.getService(2).
     */
    private ISubpackageUpdater extraService = null;

    /**
     * Client processes that connected through the Messenger, each linked to death.
     * onClientConnected adds to it, onDataReceived removes from it, and preloadDummyApp reads it
     * to find a free slot.
     */
    private List<ClientRecord> connectedClients = new ArrayList<>();

    /**
     * One latch per activity id. startApplet creates it, and it is counted down and removed either
     * when a listener registers for that id or when the download is cancelled. getDataListener
     * waits on it.
     */
    private ConcurrentHashMap<String, CountDownLatch> activityLatches = new ConcurrentHashMap<>();
    /**
     * Listeners keyed by id. registerCallback fills it; cancelPackageDownload and the listener's
     * death recipient remove entries.
     */
    private ConcurrentHashMap<String, ShareDataListener> callbacks = new ConcurrentHashMap<>();
    /**
     * Death recipient linked to each listener's binder, kept so unregisterDataListener can unlink
     * the same object later.
     */
    private HashMap<String, CallbackDeathRecipient> deathRecipients = new HashMap<>();
    /**
     * Per-id start flags from the intent (preload, need_update_open_rpk), read when package status
     * is reported and dropped when the download is cancelled.
     */
    private final ConcurrentHashMap<String, DownloadInfo> downloadInfos = new ConcurrentHashMap<>();

    /**
     * Makes initialize run its setup once per service instance.
     */
    private boolean initialized = false;

    public HbsWebAppService() {
    }

    /**
     * -1 means no spare process is recorded, which lets onDataReceived start a new one when a
     * client exits.
     */
    private void resetDummyIndex() {
        currentDummyIndex = -1;
    }

    private void setCurrentDummyIndex(int index) {
        currentDummyIndex = index;
    }

    /**
     * Slot of the spare sandbox process most recently started, or -1 when none is recorded.
     * startDummyApp sets it, while stopDummyApp and a preload scan that finds no free slot reset
     * it.
     */
    private int currentDummyIndex = -1;

    public static void setBinder(CallbackBinder callbacksBinder) {
        binder = callbacksBinder;
    }

    /**
     * Starts slot dummyIndex in two steps: a broadcast to the numbered receiver with killProcess
     * false, then startService on the matching numbered sandbox service. Both class names end in
     * the index, so index 3 targets the receiver class ending in 3 and SandboxInstance3. Below API
     * 21 nothing starts and the recorded index is left unchanged.
     */
    private void startDummyApp(int dummyIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            HbsLogger.logWarn("startDummyAppByIndex " + dummyIndex);
            setCurrentDummyIndex(dummyIndex);
            Intent intent = new Intent();
            intent.setClassName(getPackageName(),
                    "com.huawei.hbs2.framework.PreLoaderReceiver$PreLoaderReceiver" + dummyIndex);
            intent.putExtra("killProcess", false);
            sendBroadcast(intent);
            String className = "com.huawei.hbs2.sandbox.HbsWebAppSandbox$SandboxInstance" + dummyIndex;
            Intent intent_dummy = new Intent();
            intent_dummy.setClassName(getPackageName(), className);
            startService(intent_dummy);
        } else {
            HbsLogger.logWarn("don't startDummyAppByIndex " + dummyIndex + " before api 21");
        }
    }

    /**
     * Counterpart of startDummyApp: it resets the recorded index, broadcasts with killProcess true
     * and stops the numbered sandbox service.
     */
    private void stopDummyApp(int dummyIndex) {
        HbsLogger.logWarn("stopDummyAppByIndex " + dummyIndex);
        resetDummyIndex();
        Intent intent = new Intent();
        intent.setClassName(getPackageName(),
                "com.huawei.hbs2.framework.PreLoaderReceiver$PreLoaderReceiver" + dummyIndex);
        intent.putExtra("killProcess", true);
        sendBroadcast(intent);

        String className = "com.huawei.hbs2.sandbox.HbsWebAppSandbox$SandboxInstance" + dummyIndex;
        Intent intent_dummy = new Intent();
        intent_dummy.setClassName(getPackageName(), className);
        stopService(intent_dummy);
    }

    /**
     * Called from onDestroy so that getBinder no longer returns the binder of a destroyed service.
     */
    private static void clearBinder() {
        binder = null;
    }

    /**
     * Builds the six slot names APP_PROCESS_PREFIX + 0 to 5 and returns the position whose name
     * equals processName. A name equal to the prefix followed by 4 gives 4; any other name,
     * including null, gives -1.
     */
    private int getAppIndex(String processName) {
        HbsLogger.logWarn("getAppIndex for " + processName);
        AppSlot[] appSlots = new AppSlot[6];
        for (int i = 0; i < 6; i++) {
            final AppSlot appSlot = new AppSlot();
            appSlot.processName = HbsConstants.IntentKeys.APP_PROCESS_PREFIX + i;
            appSlots[i] = appSlot;
        }
        int result = -1;
        for (int index = 0; index < 6; index++) {
            if (appSlots[index].processName.equals(processName)) {
                result = index;
                break;
            }
        }
        HbsLogger.logWarn("appIndex is " + result);
        return result;
    }

    /**
     * Holds one slot's process name; getAppIndex and preloadDummyApp build six of these.
     */
    private static class AppSlot {
        private String processName;
    }

    public static CallbackBinder getBinder() {
        return binder;
    }

    private int getCurrentDummyIndex() {
        return currentDummyIndex;
    }

    /**
     * Called at the top of every onStartCommand, so the HTTP client is obtained and the framework
     * set up before the first applet starts, and only once per instance.
     */
    private void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        CdnHttpClientProvider.getInstance().getHttpClient();
        // The web app runtime's modules and tags, before the first web app starts.
        ServiceManager.getInstance().initWebappFramework();
    }

    /**
     * Returns false when no DownloadInfo exists for the id, for example after
     * cancelPackageDownload has removed it.
     */
    private boolean isPreloadPackage(String packageId) {
        boolean isPreload = false;
        DownloadInfo downloadInfo = downloadInfos.get(packageId);
        if (downloadInfo != null) {
            isPreload = downloadInfo.isPreload();
        }
        return isPreload;
    }

    /**
     * Returns false when no DownloadInfo exists for the id, as with isPreloadPackage.
     */
    private boolean needUpdateOpenRpk(String activityId) {
        boolean needUpdateOpenRpk = false;
        DownloadInfo downloadInfo = downloadInfos.get(activityId);
        if (downloadInfo != null) {
            needUpdateOpenRpk = downloadInfo.isNeedUpdateOpenRpk();
        }
        return needUpdateOpenRpk;
    }

    /**
     * Constant-first equals, so a null name gives false instead of throwing.
     */
    private boolean isH5Process(String processName) {
        return HbsConstants.IntentKeys.APP_H5_PACKAGE_NAME.equals(processName);
    }

    /**
     * The H5 process is excluded explicitly, even if its name also starts with the launcher
     * prefix; any other name with that prefix counts. A null name would throw, but
     * onClientConnected always passes at least an empty string.
     */
    private boolean isDummyAppProcess(String processName) {
        if (HbsConstants.IntentKeys.APP_H5_PACKAGE_NAME.equals(processName)) {
            return false;
        }
        return processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE);
    }

    /**
     * Chooses the lowest slot from 0 to 5 whose process name is not held by any connected client
     * and starts it as the spare. With clients in slots 0 and 1, slot 2 is started. When all six
     * are taken the recorded index is reset to -1, so the next client exit starts a replacement.
     */
    private void preloadDummyApp() {
        HbsLogger.logWarn("preloadDummyAppProcess...");
        int appIndex = -1;

        AppSlot[] appSlots = new AppSlot[6];
        for (int i = 0; i < 6; i++) {
            final AppSlot appSlot = new AppSlot();
            appSlot.processName = HbsConstants.IntentKeys.APP_PROCESS_PREFIX + i;
            appSlots[i] = appSlot;
        }

        // 查看已经启动的dummyprocess
        for (int i = 0; i < 6; i++) {
            boolean isFind = false;
            for (int clientindex = 0; clientindex < connectedClients.size(); clientindex++) {
                if (appSlots[i].processName.equals(connectedClients.get(clientindex).getProcessName())) {
                    isFind = true;
                    break;
                }
            }
            // The first unmatched slot wins, and the break leaves later free slots for later
            // preloads.
            if (!isFind) {
                appIndex = i;
                break;
            }
        }
        HbsLogger.logWarn("preloadDummyAppProcess appIndex is " + appIndex);
        if (appIndex != -1) {
            HbsLogger.logWarn("preloadDummyAppProcess PreLoadReceiver " + appIndex);
            startDummyApp(appIndex);
        } else {
            resetDummyIndex();
        }
    }

    /**
     * Returns without launching if any check fails. The latch is created before the launch, so
     * loader callbacks that arrive before the client registers its listener have something to wait
     * on.
     */
    public void startApplet(Intent intent) {
        String url = IntentUtils.getStringExtra(intent, "packageUrl");

        if (TextUtils.isEmpty(url)) {
            HbsLogger.logError("startApplet, url is empty or null");
            return;
        }

        // A string with no scheme, such as a bare relative path, parses to a null scheme, and the
        // request is dropped.
        final String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            HbsLogger.logError("startApplet, url is invalid");
            return;
        }

        // Loader builds also accept file URLs; other builds accept only http and https. The
        // comparison is case-sensitive, so "HTTP" is rejected.
        if (WXEnvironment.isApkLoader()) {
            if (!scheme.equals("http") && !scheme.equals("https") && !scheme.equals("file")) {
                HbsLogger.logWarn("startApplet, playground-loader environment");
                return;
            }
        } else {
            if (!scheme.equals("http") && !scheme.equals("https")) {
                HbsLogger.logWarn("startApplet, playground-engine environment");
                return;
            }
        }

        String packageName = IntentUtils.getStringExtra(intent, "packageName");
        String activityId;
        activityId = IntentUtils.getStringExtra(intent, "activity_id");
        // With no activity_id the package name becomes the key, so starts of the same package
        // share one latch, listener and DownloadInfo.
        if (TextUtils.isEmpty(activityId)) {
            activityId = packageName;
        }

        if (TextUtils.isEmpty(activityId)) {
            HbsLogger.logError("onStartCommand.params is wrong");
            return;
        }

        // An existing latch is kept rather than replaced, so a thread already waiting in
        // getDataListener is released by the same registration as the new request.
        if (activityLatches.get(activityId) != null) {
            HbsLogger.logWarn("onStartCommand, this app is already waiting for activity connect");
        } else {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            activityLatches.put(activityId, countDownLatch);
        }

        DownloadInfo downloadInfo = new DownloadInfo(activityId);
        downloadInfo.setPackageName(packageName);

        boolean isForPreload = IntentUtils.getBooleanExtra(intent, "isForPreload", false);
        boolean needUpdateOpenRpk = IntentUtils.getBooleanExtra(intent, "need_update_open_rpk", false);
        
        downloadInfo.setPreload(isForPreload);
        downloadInfo.setNeedUpdateOpenRpk(needUpdateOpenRpk);

        if (!downloadInfos.contains(activityId)) {
            downloadInfos.put(activityId, downloadInfo);
        } else {
            HbsLogger.logWarn("mDownloadInfo contains key:" + activityId);
        }
        HbsLogger.logWarn("onStartCommand downloadInfo: " + downloadInfo);

        String hash = IntentUtils.getStringExtra(intent, "rpk_load_hash");
        String path = IntentUtils.getStringExtra(intent, "app_load_cache_path");
        String certificateHash = IntentUtils.getStringExtra(intent, "app_certificate_hash");
        boolean needCheckHash = IntentUtils.getBooleanExtra(intent, "need_check_hash", true);
        String componentPkgName = intent.getComponent().getPackageName();

        String streamInfoJsonStr = IntentUtils.getStringExtra(intent, "stream_info");
        String result = IntentUtils.getStringExtra(intent, "start_page");
        StreamPackageInfo infoPackage2 = null;
        // Malformed stream_info JSON is logged and ignored. StreamInfo is then built with null
        // package info but still carries start_page.
        if (!TextUtils.isEmpty(streamInfoJsonStr)) {
            try {
                infoPackage2 = JSON.parseObject(streamInfoJsonStr, StreamPackageInfo.class);
            } catch (Exception e) {
                HbsLogger.logError("failed to parse stream info");
            }
        }

        StreamInfo streamInfo = new StreamInfo(result, infoPackage2);

        // packageManager is assigned in onCreate, which runs before any onStartCommand.
        if (packageManager != null) {
            packageManager.startPackage(getApplicationContext(),
                    activityId,
                    packageName,
                    componentPkgName,
                    url,
                    needCheckHash,
                    path,
                    certificateHash,
                    hash,
                    needUpdateOpenRpk,
                    streamInfo);
        } else {
            HbsLogger.logError("HbsWebService.startPackage: PackageManager is null");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        TraceCompat.beginSection("Service-onCreate");
        super.onCreate();
        HbsLogger.logWarn("HbsWebAppService.onCreate()");
        this.packageManager = new PackageLauncher();
        handler = new ServiceMessageHandler(new ServiceMessageHandler.ServiceCallback() {
            @Override
            public void onDisconnected() {
                HbsLogger.logWarn("onActivityDisconnected");
            }

            @Override
            public void onDataReceived(Object obj) {
                HbsLogger.logWarn("onClientExit");
                if (obj instanceof ClientRecord) {
                    // client die, kill sandbox process
                    ClientRecord clientRecord = (ClientRecord)obj;
                    if (!connectedClients.contains(clientRecord)) {
                        return;
                    }
                    connectedClients.remove(clientRecord);

                    // 如果是h5，直接kill h5进程
                    if (isH5Process(clientRecord.getProcessName())) {
                        String className = "com.huawei.hbs2.sandbox.HbsWebAppSandbox$SandboxInstanceH5";
                        Intent intent_dummy = new Intent();
                        intent_dummy.setClassName(getPackageName() , className);
                        stopService(intent_dummy);
                        return;
                    }

                    int appIndex = getAppIndex(clientRecord.getProcessName());
                    HbsLogger.logWarn("onClientExit(): client index: " + appIndex +
                            " processName: " + clientRecord.getProcessName()  + " dumpIndex = "
                            + getCurrentDummyIndex());
                    // reuse old preloaded process or not
                    if (getCurrentDummyIndex() == -1) {
                        // If a spare is already recorded it is reused and nothing new starts;
                        // otherwise the slot the dead client held is started again as the spare.
                        startDummyApp(appIndex);
                    }
                }
            }

            @Override
            public void onRequestReceived() {
                HbsLogger.logWarn("onActivitySucceedLaunch");
            }

            @Override
            public void onClientConnected(Messenger client, int pid, IBinder binder) {
                String processName = "";
                boolean isPidFind = false;
                if (pid != 0) {
                    for (int i = 0; i < connectedClients.size(); i++) {
                        // 避免重复连接
                        if (connectedClients.get(i).getPid() == pid) {
                            isPidFind = true;
                            break;
                        }
                    }
                    if (!isPidFind) {
                        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        processName = "none";
                        if (mActivityManager != null) {
                            List<ActivityManager.RunningAppProcessInfo> apps = mActivityManager.getRunningAppProcesses();
                            for (ActivityManager.RunningAppProcessInfo appProcess : apps) {
                                if (appProcess.pid == pid) {
                                    processName = appProcess.processName;
                                    break;
                                }
                           }
                        }
                        HbsLogger.logWarn("onActivityConnected(): register client pid: " +
                                pid + " processName: " + processName);
                        // The binder is linked before the record is added, so a client whose
                        // binder is already dead fails with RemoteException and is never recorded.
                        ClientRecord clientRecord = new ClientRecord(pid, binder, processName);
                        try {
                            binder.linkToDeath(clientRecord, 0);
                            connectedClients.add(clientRecord);
                        } catch (RemoteException e) {
                            HbsLogger.logError("onActivityConnected linkToDeath error: " + e.getMessage());
                        }
                    }
                }
                // A newly connected launcher-slot client takes up a slot, so another spare is
                // started in the next free one.
                if (isDummyAppProcess(processName)) {
                    preloadDummyApp();
                }
            }
        });
        setBinder(new CallbackBinder());
        messenger = new Messenger(handler);
        extraService = new SubpackageUpdater();
        TraceCompat.endSection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        packageManager.cancelAll();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        messenger = null;
        clearBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initialize();

        TraceCompat.beginSection("onStartCommand");
        HbsLogger.logWarn("onStartCommand enter");
        SubPackageManager.getInstance().setContext(getApplicationContext());
        if (null == intent) {
            HbsLogger.logError("onStartCommand.intent is null");
            TraceCompat.endSection();
            return START_NOT_STICKY;
        }

        LoadProfiler.getInstance().onStartCommandTime = System.currentTimeMillis();
        LoadProfiler.getInstance().startTime = IntentUtils.getLongExtra(intent, "startHbsService", 0L);

        startApplet(intent);
        TraceCompat.endSection();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        HbsLogger.logWarn("onTaskRemoved");
        if (rootIntent == null) {
            HbsLogger.logError("HbsWebAppService:onTaskRemoved: the intent is null");
            return;
        }
        if (rootIntent.getComponent() != null) {
            HbsLogger.logWarn("HbsWebAppService:onTaskRemoved: " + rootIntent.getComponent().getClassName());
        }
        String activityProcess = IntentUtils.getStringExtra(rootIntent, ACTIVITY_PROCESS_KEY);
        if (isH5Process(activityProcess)) {
            HbsLogger.logWarn("HbsWebAppService:onTaskRemoved:" + activityProcess + ", not to sendBroadcast");
            return;
        }

        if (!TextUtils.isEmpty(activityProcess) && activityProcess.startsWith(HbsConstants.IntentKeys.APP_PROCESS_PREFIX)) {
            Intent intent = new Intent(EXIT_BROADCAST_ACTION);
            intent.putExtra(PROCESS_NAME_KEY, activityProcess);
            HbsLogger.logWarn("sendExitBroadcast:" + activityProcess);
            sendBroadcast(intent, getPackageName() + ".permissions.EXIT_PERMISSION");
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * One connected client process. equals is not overridden, so contains and remove in
     * onDataReceived match only the exact record that was added.
     */
    private final class ClientRecord implements IBinder.DeathRecipient {
        private final int pid;
        private final IBinder binder;
        private final String processName;

        private ClientRecord(int pid, IBinder binder, String processName) {
            this.pid = pid;
            this.binder = binder;
            this.processName = processName;
        }

        private int getPid() {
            return pid;
        }

        public IBinder getClientBinder() {
            return this.binder;
        }

        /**
         * Posts this record to the service handler instead of changing connectedClients from the
         * binder thread.
         */
        @Override
        public void binderDied() {
            HbsLogger.logWarn("HbsWebAppService client died: " + pid);
            Message.obtain(handler, 2056, this).sendToTarget();
        }

        public String getProcessName() {
            return processName;
        }
    }

    /**
     * AIDL stub that the loader side calls. Methods that call getDataListener with wait true block
     * the calling binder thread until the id's listener registers or the download is cancelled;
     * the two that pass false cache their payload instead.
     */
    public final class CallbackBinder extends IHbsServiceBinderPool.Stub {
        /**
         * Package names from transferStart that arrived before a listener existed, replayed in
         * arrival order by onDataListenerRegistered.
         */
        private ConcurrentHashMap<String, List<String>> pendingStarts = new ConcurrentHashMap();
        /**
         * Lists from prefetchPackages that arrived before registration, merged per id and
         * delivered as one list when the listener registers.
         */
        private ConcurrentHashMap<String, List<String>> pendingImageSrcs = new ConcurrentHashMap();


        @Override
        public void prefetchPackages(List<String> packageNames, final String id) {
            TraceCompat.beginSection("transferImageSrc");
            ShareDataListener dataListener = getDataListener(id, false);
            if (null != dataListener) {
                try {
                    dataListener.notifyPackageNames(packageNames);
                } catch (RemoteException e) {
                    HbsLogger.logError("onTransferImageSrc error:" + e.getMessage());
                }
            } else {
                cachePendingImages(packageNames, id);
            }
            TraceCompat.endSection();
        }

        /**
         * Forwards the string to the listener as a download error. Null or empty data is rejected
         * before any waiting.
         */
        public void transferDataAsString(String packageName, String id, String data) {
            HbsLogger.logWarn("transferDataAsString packageName:" + id + " data size: " + ((data == null) ? 0 : data.length()));
            if (TextUtils.isEmpty(data)) {
                HbsLogger.logError("transferData size is error!");
                return;
            }
            ShareDataListener dataListener = getDataListener(id, true);
            if (null != dataListener) {
                try {
                    dataListener.onDownloadError(packageName, data);
                } catch (RemoteException e) {
                    HbsLogger.logError("transferData error when transfer error:" + e.getMessage());
                }
            } else {
                HbsLogger.logError("transferData error when transfer error: dataListener is null");
            }
        }

        @Override
        public void sendPackageFile(String packageName, String id, ParcelFileDescriptor shareFd, int fdSize)
                {
            ShareDataListener dataListener = getDataListener(id, true);
            if (null != dataListener) {
                try {
                    dataListener.onFileReady(packageName, shareFd, fdSize);
                } catch (RemoteException e) {
                    HbsLogger.logError("transferShareFd transfer error:" + e.getMessage());
                }

            } else {
                HbsLogger.logError("transferShareFd transfer error: dataListener is null");
            }
        }

        @Override
        public void startSubPackageLoad(String packageId, int errorCode,
                                        String message, int certificateCount, String certificates, String entryConfig) throws RemoteException {
            HbsLogger.logWarn("CallbackAIDLService transferPackage id:" + packageId);
            ShareDataListener dataListener = getDataListener(packageId, true);
            if (null != dataListener) {
                try {
                    Map<String, Object> dimens = new HashMap<>();
                    dimens.put("startHbsService", LoadProfiler.getInstance().startTime);
                    dimens.put("onStartCommand", LoadProfiler.getInstance().onStartCommandTime);
                    dimens.put("selfPackageStartDownload", LoadProfiler.getInstance().downloadStartTime);
                    dimens.put("selfPackageDownloadResponse", LoadProfiler.getInstance().downloadResponseTime);
                    dimens.put("selfPackageEndDownload", LoadProfiler.getInstance().downloadEndTime);
                    dimens.put("selfPackageSize", LoadProfiler.getInstance().packSize);
                    dimens.put("prefetchStart", LoadProfiler.getInstance().prefetchStartTime);
                    dimens.put("prefetchResponse", LoadProfiler.getInstance().prefetchResponseTime);
                    dimens.put("prefetchEnd", LoadProfiler.getInstance().prefetchEndTime);
                    boolean isPreload = isPreloadPackage(packageId);
                    dataListener.notifyPackageStatus(errorCode, message, certificateCount, certificates, entryConfig, dimens, needUpdateOpenRpk(packageId), isPreload);
                } catch (RemoteException e) {
                    HbsLogger.logError("transferStreamPackage transfer error:" + e.getMessage());
                }
            } else {
                HbsLogger.logError("transferStreamPackage transfer error: dataListener is null");
                BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                if (biReporter != null) {
                    biReporter.reportError(getApplicationContext(), packageId, 10005,
                            "transferPackage transfer error: dataListener is null", 0, 0);
                }
            }
        }

        @Override
        public void endSubPackageLoad(String packageId, int errorCode, String errorMsg) {
            HbsLogger.logWarn("CallbackAIDLService transferPackage id:" + packageId + "errorCode:" + errorCode);
            ShareDataListener dataListener = getDataListener(packageId, true);
            if (null != dataListener) {
                try {
                    Map<String, Object> dimens = new HashMap<>();
                    dimens.put("startHbsService",LoadProfiler.getInstance().startTime);
                    dimens.put("onStartCommand",LoadProfiler.getInstance().onStartCommandTime);
                    dimens.put("selfPackageStartDownload",LoadProfiler.getInstance().downloadStartTime);
                    dimens.put("selfPackageDownloadResponse",LoadProfiler.getInstance().downloadResponseTime);
                    dimens.put("selfPackageEndDownload",LoadProfiler.getInstance().downloadEndTime);
                    dimens.put("selfPackageSize",LoadProfiler.getInstance().packSize);
                    dimens.put("prefetchStart",LoadProfiler.getInstance().prefetchStartTime);
                    dimens.put("prefetchResponse",LoadProfiler.getInstance().prefetchResponseTime);
                    dimens.put("prefetchEnd",LoadProfiler.getInstance().prefetchEndTime);
                    boolean isPreload = isPreloadPackage(packageId);
                    dataListener.notifyResourceStatus(errorCode, errorMsg, dimens, needUpdateOpenRpk(packageId), isPreload);
                } catch (RemoteException e) {
                    HbsLogger.logError("transferPackage transfer error:" + e.getMessage());
                }
            } else {
                HbsLogger.logError("transferPackage transfer error: dataListener is null");
                BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                if (biReporter != null) {
                    biReporter.reportError(getApplicationContext(), packageId, 10005,
                            "transferPackage transfer error: dataListener is null", 0, 0);
                }
            }
        }

        /**
         * Copies the bytes into a shared MemoryFile and gives the listener a duplicate of its
         * descriptor, reached by reflection because getFileDescriptor is not public on MemoryFile.
         * len must not exceed datas.length, or writeBytes throws. Reflection and I/O failures
         * propagate before the listener is called. Both the memory file and the duplicate are
         * closed once the call returns. Null data or a len of 0 does nothing.
         */
        public void transferData(String packageName, String id, byte[] datas, int len) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IOException {
            if (null != datas && 0 != len) {
                MemoryFile memoryFile = new MemoryFile(BINDER_MEMORY_FILE, len);
                memoryFile.writeBytes(datas, 0, 0, len);
                Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);
                ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.dup(fileDescriptor);

                ShareDataListener dataListener = getDataListener(id, true);

                if (null != dataListener) {
                    try {
                        dataListener.onFileReady(packageName, parcelFileDescriptor, len);
                    } catch (RemoteException e) {
                        HbsLogger.logError("transferData error when transfer error:" + e.getMessage());
                    }

                } else {
                    HbsLogger.logError("transferData error when transfer error: dataListener is null");
                }

                memoryFile.close();
                parcelFileDescriptor.close();
            } else {
                HbsLogger.logWarn("transferData empty");
            }
        }

        /**
         * Does not wait. With no listener yet, the package name is queued in pendingStarts and
         * replayed at registration.
         */
        public void transferStart(String packageName, String id) {
            ShareDataListener dataListener = getDataListener(id, false);
            if (null != dataListener) {
                try {
                    HbsLogger.logWarn("transfer start for id " + id);
                    dataListener.onDownloadStart(packageName);
                } catch (RemoteException e) {
                    HbsLogger.logError("transferStart error when transfer error:" + e.getMessage());
                }
            } else {
                cachePendingStart(packageName, id);
            }
        }

        @Override
        public void startAppLoad(String packageName, String id, String remoteUrl, String ip, Map map, boolean isToUpdate) {
            ShareDataListener dataListener = getDataListener(id, true);

            if (null != dataListener) {
                try {
                    dataListener.onDownloadComplete(packageName, remoteUrl, ip, map, isToUpdate);
                } catch (RemoteException e) {
                    HbsLogger.logError("transferOther transfer error:" + e.getMessage());
                }
            } else {
                HbsLogger.logError("transferOther transfer error: dataListener is null");
            }
        }

        @Override
        public void registerCallback(final String id, ShareDataListener cb) throws RemoteException {
            HbsLogger.logWarn("CallbackAIDLService registerCallback  packageName:" + id);
            if (null == id || null == cb) {
                HbsLogger.logWarn("CallbackAIDLService registerCallback  cb == null");
                return;
            }
            callbacks.put(id, cb);

            /**
             * 判断回调的客户端是否已经死亡，如果已经死亡，就取消对应的订阅
             */
            onDataListenerRegistered(id, cb);
        }

        @Override
        public void cancelPackageDownload(final String id) {
            HbsLogger.logWarn("CallbackAIDLService unregisterCallback id:" + id);
            if (null == id) {
                return;
            }

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    unregisterDataListener(id);

                    HbsLogger.logWarn("CallbackAIDLService unregisterCallback callbacks.remove id:" + id);
                    callbacks.remove(id);
                }
            });
        }

        @Override
        public IBinder getService(int i) throws RemoteException {
            IBinder iBinder = null;
            if (1 == i && messenger != null) {
                iBinder = messenger.getBinder();
            }
            if (2 == i && extraService != null) {
                iBinder = extraService.asBinder();
            }
            return iBinder;
        }

        @Override
        public void notifyPackageStatus(String packageId, int errorCode, String message, int certificateCount, List<String> certificates, String extra) throws RemoteException {
            HbsLogger.logWarn("CallbackAIDLService transferStreamPackageWithCertificates id:" + packageId);
            ShareDataListener dataListener = getDataListener(packageId, true);
            if (null != dataListener) {
                try {
                    Map<String, Object> dimens = new HashMap<>();
                    dimens.put("startHbsService",LoadProfiler.getInstance().startTime);
                    dimens.put("onStartCommand",LoadProfiler.getInstance().onStartCommandTime);
                    dimens.put("selfPackageStartDownload",LoadProfiler.getInstance().downloadStartTime);
                    dimens.put("selfPackageDownloadResponse",LoadProfiler.getInstance().downloadResponseTime);
                    dimens.put("selfPackageEndDownload",LoadProfiler.getInstance().downloadEndTime);
                    dimens.put("selfPackageSize",LoadProfiler.getInstance().packSize);
                    dimens.put("prefetchStart",LoadProfiler.getInstance().prefetchStartTime);
                    dimens.put("prefetchResponse",LoadProfiler.getInstance().prefetchResponseTime);
                    dimens.put("prefetchEnd",LoadProfiler.getInstance().prefetchEndTime);
                    boolean isPreload = isPreloadPackage(packageId);
                    dataListener.notifyPackageInfo(errorCode, message, certificateCount, certificates, extra, dimens, needUpdateOpenRpk(packageId), isPreload);
                } catch (RemoteException e) {
                    HbsLogger.logError("transferStreamPackageWithCertificates transfer error:" + e.getMessage());
                }
            } else {
                HbsLogger.logError("transferStreamPackageWithCertificates transfer error: dataListener is null");
                BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                if (biReporter != null) {
                    biReporter.reportError(getApplicationContext(), packageId, 10005,
                            "transferPackage transfer error: dataListener is null", 0, 0);
                }
            }
        }

        /**
         * If the listener's binder is already dead, linkToDeath throws before the latch is
         * released or anything is replayed. The exception reaches registerCallback's caller, and
         * the listener remains stored in callbacks.
         */
        private void onDataListenerRegistered(String id, ShareDataListener cb) throws RemoteException {
            // 1. link to death, unregister the callback while client die happen
            CallbackDeathRecipient callbackDeathRecipient = new CallbackDeathRecipient(id);
            cb.asBinder().linkToDeath(callbackDeathRecipient, 0);
            deathRecipients.put(id, callbackDeathRecipient);

            // 2. wake up whoever is waiting on the latch of this id
            if (activityLatches.get(id) != null) {
                activityLatches.get(id).countDown();
                activityLatches.remove(id);
            }

            // 3. deliver the starts and image sources cached before the listener registered
            List<String> list = pendingStarts.get(id);
            if (null != list) {
                for (String item : list) {
                    try {
                        HbsLogger.logDebug("transfer pending start for id " + id);
                        cb.onDownloadStart(item);
                    } catch (RemoteException e) {
                        HbsLogger.logError("transferStart error when transfer error:" + e.getMessage());
                    }
                }
                pendingStarts.remove(id);
            }

            List<String> packageNames = pendingImageSrcs.get(id);
            if (null != packageNames) {
                // This call is outside any try, so a RemoteException here propagates and the
                // cached list for the id stays in place.
                cb.notifyPackageNames(packageNames);
                pendingImageSrcs.remove(id);
            }
        }

        /**
         * Returns at once when a listener is registered or wait is false. Otherwise it blocks on
         * the id's latch, if one exists, and reads the map again. With no latch, whether the id
         * was never started or was already released, it returns null immediately; an interruption
         * also gives null.
         */
        private ShareDataListener getDataListener(String id, boolean wait) {
            ShareDataListener dataListener = callbacks.get(id);
            HbsLogger.logInfo("transferPackage getDataListener callbacks.get(id):" + id +  " wait " + wait);
            if (wait && null == dataListener) {
                HbsLogger.logInfo("dataListener == null");
                try {
                    if (activityLatches.get(id) != null) {
                        activityLatches.get(id).await();
                        dataListener = callbacks.get(id);
                        HbsLogger.logInfo("callbacks.get(id): " + id);
                    }
                } catch (InterruptedException e) {
                    HbsLogger.logError("transferPackage wait error:" + e.getMessage());
                }
            }
            return dataListener;
        }

        /**
         * Lists accumulate: two calls with [a] and then [b] before registration deliver [a, b] in
         * a single notifyPackageNames.
         */
        private void cachePendingImages(List<String> packageNames, String id) {
            List<String> list = pendingImageSrcs.get(id);
            if (null == list) {
                list = new ArrayList();
                pendingImageSrcs.put(id, list);
            }
            list.addAll(packageNames);
        }

        /**
         * Keeps arrival order, so registration replays onDownloadStart calls in the order
         * transferStart received them.
         */
        private void cachePendingStart(String path, String id) {
            List<String> list = pendingStarts.get(id);
            if (null == list) {
                list = new ArrayList();
                pendingStarts.put(id, list);
            }
            list.add(path);
        }

        /**
         * Removing the latch and counting it down releases every thread blocked in getDataListener
         * for this id; those threads then read callbacks again.
         */
        private void unregisterDataListener(String id) {
            // cancel wait path for the app instance which the client lost care about
            CountDownLatch latch = activityLatches.remove(id);
            if (latch != null) {
                latch.countDown();
            }

            // The recipient is looked up before deathRecipients is cleared, so the same object
            // that was linked can be unlinked.
            CallbackDeathRecipient callbackDeathRecipient = deathRecipients.get(id);
            ShareDataListener listener = callbacks.get(id);
            if (listener != null && listener.asBinder() != null) {
                try {
                    listener.asBinder().unlinkToDeath(callbackDeathRecipient, 0);
                } catch (Exception e) {
                    HbsLogger.logError("CallbackAIDLService unregisterCallback unlinkToDeath exception");
                }
            }
            downloadInfos.remove(id);
            deathRecipients.remove(id);
            pendingStarts.remove(id);
        }
    }

    /**
     * Drops only the listener. The latch, DownloadInfo and cached lists for the id stay until
     * cancelPackageDownload cleans them up.
     */
    private class CallbackDeathRecipient implements IBinder.DeathRecipient {
        String callbackId = null;

        CallbackDeathRecipient(String id) {
            callbackId = id;
        }

        @Override
        public void binderDied() {
            HbsLogger.logWarn("client has died, callbacks.remove :" + callbackId);
            callbacks.remove(callbackId);
        }
    }

    /**
     * Per-id start flags, created in startApplet and read when package or resource status is
     * reported.
     */
    static class DownloadInfo {
        String packageName;
        String activityId;
        boolean preload = false;
        boolean needUpdateOpenRpk = false;

        DownloadInfo(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getPackageName() {
            return packageName;
        }

        public boolean isPreload() {
            return preload;
        }

        public boolean isNeedUpdateOpenRpk() {
            return needUpdateOpenRpk;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setPreload(boolean preload) {
            this.preload = preload;
        }

        public void setNeedUpdateOpenRpk(boolean needUpdateOpenRpk) {
            this.needUpdateOpenRpk = needUpdateOpenRpk;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Locale.ENGLISH keeps the log text the same whatever the device's locale.
         */
        @Override
        @NonNull
        public String toString() {
            return String.format(Locale.ENGLISH,
                    "packageName = %s, activityId = %s, isPreload = %s, needUpdateOpenRpk = %s", packageName, activityId, preload, needUpdateOpenRpk);
        }
    }
}
