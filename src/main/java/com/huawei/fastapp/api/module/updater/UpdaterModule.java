/*
 * Loads subpackages of a stream-type app on script request by calling a remote updater obtained
 * from a bound HBS service. loadSubpackage validates the request and stores the script callback
 * under the subpackage name. It then either issues the update at once or queues the name and binds
 * the service; on connect, the updater binder is fetched, a listener is registered and the queue
 * is drained. Listener events resolve the callbacks: onStart succeeds, onError fails, and
 * onProgress goes to the registered LoadSubpackageTask. Activity destruction fails every pending
 * callback and unbinds.
 */
package com.huawei.fastapp.api.module.updater;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.ISubpackageUpdater;
import com.huawei.fastapp.SubpackageUpdaterListener;
import com.huawei.hbs2.framework.HbsWebAppService;
import com.huawei.hbs2.framework.IHbsServiceBinderPool;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The WeexModule of updater implemented in Java language class
 */
public class UpdaterModule extends WXModule {
    private static final String TAG = "UpdaterModule";

    private static final String SUBPACKAGE_NAME = "subpackage";

    /**
     * Rpk type value for a streamed package; checkIfNormalRpk treats any other type as already
     * complete.
     */
    private static final int STREAM_RPK = 1;

    /**
     * Volatile because it is written from the connection callback and the death recipient and read
     * by loads running on loadSubpackageThread.
     */
    private volatile ISubpackageUpdater subPackageUpdaterBinder = null;

    /**
     * Result of the last bindService call; while it is true, bindHbsService does not bind again.
     */
    private boolean isCallBindService = false;

    private String packageName = null;

    private ServiceConnection serviceConnection = null;
    private ServiceDeathRecipient loadSubPackageDeathRecipient = null;
    private SubPackageUpdateListener loadSubPackageUpdaterListener = null;
    /**
     * Progress targets keyed by subpackage name, accepted only while that name still has a pending
     * callback.
     */
    private ConcurrentHashMap<String, LoadSubpackageTask> loadSubpackageTaskHashMap = new ConcurrentHashMap<>();
    /**
     * Pending load callbacks keyed by subpackage name; an entry marks a load in flight, is removed
     * once resolved, and blocks a second load of the same name.
     */
    private ConcurrentHashMap<String, JSCallback> loadSubpackageCallBackHashMap = new ConcurrentHashMap<>();
    /**
     * Names requested before the updater binder was available; loadSubpackageOnBind drains them in
     * order.
     */
    private ConcurrentLinkedQueue<String> loadSubpackageWaitingQueue = new ConcurrentLinkedQueue<>();
    /**
     * A single thread, so update IPC calls run off the caller's thread, one at a time, in request
     * order.
     */
    private ExecutorService loadSubpackageThread = Executors.newSingleThreadExecutor();

    /**
     * Loads the subpackage named in the object through the HBS service, binding it first if needed
     */
    @JSMethod(uiThread = false)
    public DynaTypeModuleFactory loadSubpackage(Object object, final JSCallback jsCallback) {
        // packageName is resolved once and cached; it is read from the page config only for a
        // FastSdkInstance, otherwise it stays unset.
        if (TextUtils.isEmpty(packageName)) {
            if (mWXSDKInstance == null || TextUtils.isEmpty(mWXSDKInstance.getPackageName())
                || mWXSDKInstance.getUIContext() == null) {
                WXLogUtils.e(TAG, "loadSubpackage error: instance or packageName is null");
                handleJsCallbackFail(jsCallback);
                // Even on failure a task factory is returned so script still gets an object; with
                // a null name, its progress registration is rejected.
                return generateLoadSubpackageTask(null);
            }
            if (mWXSDKInstance instanceof FastSdkInstance) {
                packageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
            }
        }

        if (!(object instanceof JSONObject)) {
            WXLogUtils.e(TAG, "loadSubpackage error: object is not JSONObject");
            handleJsCallbackFail(jsCallback);
            return generateLoadSubpackageTask(null);
        }

        String subpackageName = ((JSONObject) object).getString(SUBPACKAGE_NAME);

        if (TextUtils.isEmpty(subpackageName)) {
            WXLogUtils.e(TAG, "loadSubpackage error: subpackageName is null");
            handleJsCallbackFail(jsCallback);
            return generateLoadSubpackageTask(null);
        }
        // A second request for a name already in flight fails only the new callback; the first
        // load goes on.
        if (loadSubpackageCallBackHashMap.get(subpackageName) != null) {
            WXLogUtils.w(TAG, "loadSubpackage error: this subpackageName is already downloading");
            handleJsCallbackFail(jsCallback);
            return generateLoadSubpackageTask(null);
        }

        // For a non-stream rpk nothing is downloaded: success is reported at once and no callback
        // is stored, so the returned task cannot register for progress.
        if (checkIfNormalRpk()) {
            WXLogUtils.w(TAG, "loadSubpackage: this is normal rpk, just return success");
            handleJsCallbackSuccess(jsCallback, subpackageName);
            return generateLoadSubpackageTask(subpackageName);
        }

        // Stored before the load is started or queued so listener events and error paths can find
        // the callback by name.
        loadSubpackageCallBackHashMap.put(subpackageName, jsCallback);
        if (subPackageUpdaterBinder != null) {
            loadSubpackage(subpackageName);
        } else {
            WXLogUtils.i(TAG, " loadSubpackage subPackageUpdaterBinder is null, wait for bind service");
            // Queued before binding so the name is present when the connection callback drains the
            // queue.
            loadSubpackageWaitingQueue.add(subpackageName);
            bindHbsService();
        }
        return generateLoadSubpackageTask(subpackageName);
    }

    @Override
    public void onActivityDestroy() {
        WXLogUtils.d(TAG, "onActivityDestroy");
        super.onActivityDestroy();
        // Every pending script callback is failed before the maps are cleared, so no request is
        // left unanswered.
        for (JSCallback value : loadSubpackageCallBackHashMap.values()) {
            handleJsCallbackFail(value);
        }
        loadSubpackageCallBackHashMap.clear();
        loadSubpackageWaitingQueue.clear();
        loadSubpackageTaskHashMap.clear();
        // Must run before unBindHbsService, which nulls the updater binder that removeSubpackage
        // is called on.
        unRegisterCallback();
        unBindHbsService();
    }

    /**
     * Records the task that receives progress for a subpackage; it is called from
     * LoadSubpackageTask.setOnprogress and refused for an empty name, a null task, or a name whose
     * callback is no longer pending.
     */
    public void registerLoadSubpackageTask(String subpackageName, LoadSubpackageTask loadSubpackageTask) {
        if (TextUtils.isEmpty(subpackageName) || loadSubpackageTask == null) {
            WXLogUtils.e(TAG,
                "fail to registerLoadSubpackageTask, the subpackageName is null or loadSubpackageTask is null");
            return;
        }
        if (loadSubpackageCallBackHashMap.get(subpackageName) == null) {
            WXLogUtils.w(TAG,
                "fail to registerLoadSubpackageTask, the js callback has already consumed");
            return;
        }
        loadSubpackageTaskHashMap.put(subpackageName, loadSubpackageTask);
    }

    /**
     * Factory arguments follow LoadSubpackageTask's constructor order: the subpackage name, then
     * this module.
     */
    private DynaTypeModuleFactory<LoadSubpackageTask> generateLoadSubpackageTask(String subpackageName) {
        return new DynaTypeModuleFactory<>(LoadSubpackageTask.class, new Object[]{subpackageName, this});
    }

    /**
     * remove hands the callback back only once, so a later event for the same name finds null and
     * handleJsCallbackFail does nothing.
     */
    private void notifyOnLoadError(String subpackageName) {
        JSCallback jsCallback = loadSubpackageCallBackHashMap.remove(subpackageName);
        handleJsCallbackFail(jsCallback);
    }

    /**
     * Fails every pending load; used when the service or its updater cannot be reached.
     */
    private void notifyOnLoadErrorForAll() {
        for (JSCallback value : loadSubpackageCallBackHashMap.values()) {
            handleJsCallbackFail(value);
        }
        loadSubpackageCallBackHashMap.clear();
    }

    private void notifyOnLoadSuccess(String subpackageName) {
        JSCallback jsCallback = loadSubpackageCallBackHashMap.remove(subpackageName);
        handleJsCallbackSuccess(jsCallback, subpackageName);
    }

    /**
     * Binds HbsWebAppService through the application context; the connection object is created
     * once and reused, and any failure to reach the service fails all pending loads.
     */
    private void bindHbsService() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    WXLogUtils.d(TAG, "onServiceConnected name = " + name);
                    try {
                        // A null service binder or a missing updater in the pool means no load can
                        // run, so every pending callback fails.
                        if (service == null) {
                            notifyOnLoadErrorForAll();
                            return;
                        }
                        IHbsServiceBinderPool serviceBinderPool = IHbsServiceBinderPool.Stub.asInterface(service);
                        // 2 selects the subpackage updater binder in the pool
                        IBinder updaterBinder = serviceBinderPool.getService(2);
                        if (updaterBinder == null) {
                            notifyOnLoadErrorForAll();
                            return;
                        }
                        if (loadSubPackageDeathRecipient == null) {
                            loadSubPackageDeathRecipient = new ServiceDeathRecipient(UpdaterModule.this);
                        }
                        // Death is linked before the binder is stored, so a later service death
                        // fails pending loads and clears the binder.
                        updaterBinder.linkToDeath(loadSubPackageDeathRecipient, 0);
                        subPackageUpdaterBinder = ISubpackageUpdater.Stub.asInterface(updaterBinder);
                        // The listener is registered before the queue is drained so events for
                        // queued loads have a receiver.
                        registerCallback();
                        loadSubpackageOnBind();
                    } catch (RemoteException e) {
                        WXLogUtils.e(TAG, "onServiceConnected, RemoteException" + e.getMessage());
                        // Queued names are dropped as well, since none of them can be issued.
                        loadSubpackageWaitingQueue.clear();
                        notifyOnLoadErrorForAll();
                    } catch (Exception e) {
                        WXLogUtils.e(TAG, "onServiceConnected, Exception" + e.getMessage());
                        loadSubpackageWaitingQueue.clear();
                        notifyOnLoadErrorForAll();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    WXLogUtils.d(TAG, "disconnect service");
                }
            };
        }

        if (isCallBindService) {
            WXLogUtils.i(TAG, "bindHbsService has already called");
            return;
        }

        if (mWXSDKInstance == null || mWXSDKInstance.getUIContext() == null
            || mWXSDKInstance.getUIContext().getApplicationContext() == null) {
            notifyOnLoadErrorForAll();
            return;
        }

        Context context = mWXSDKInstance.getUIContext().getApplicationContext();
        Intent intent = new Intent(context, HbsWebAppService.class);
        try {
            isCallBindService = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!isCallBindService) {
                WXLogUtils.e(TAG, "fail to bindService");
                notifyOnLoadErrorForAll();
            }
        } catch (Exception e) {
            WXLogUtils.e(TAG, "fail to bindService due to " + e.getMessage());
            notifyOnLoadErrorForAll();
        }
    }

    /**
     * Unbinds only when a connection and an application context exist, then always drops the
     * binder, connection and death recipient.
     */
    private void unBindHbsService() {
        if (serviceConnection != null) {
            if (mWXSDKInstance != null && mWXSDKInstance.getUIContext() != null
                && mWXSDKInstance.getUIContext().getApplicationContext() != null) {
                mWXSDKInstance.getUIContext().getApplicationContext().unbindService(serviceConnection);
            }
        }
        subPackageUpdaterBinder = null;
        serviceConnection = null;
        loadSubPackageDeathRecipient = null;
    }

    private void registerCallback() {
        if (loadSubPackageUpdaterListener == null) {
            loadSubPackageUpdaterListener = new SubPackageUpdateListener(this);
        }
        // Runs synchronously on the calling thread; a failure carries no subpackage name, so
        // submitIpcRequestSafely fails all pending loads.
        submitIpcRequestSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                subPackageUpdaterBinder.registerCallback(packageName, loadSubPackageUpdaterListener);
                return null;
            }
        }, new IpcRequestInfo("registerCallback", null, true));
    }

    private void unRegisterCallback() {
        loadSubPackageUpdaterListener = null;
        // Errors here are only logged, since notifyOnError is false.
        submitIpcRequestSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                subPackageUpdaterBinder.removeSubpackage(packageName);
                return null;
            }
        }, new IpcRequestInfo("registerCallback", null, false));
    }

    private void loadSubpackage(final String subpackageName) {
        loadSubpackageThread.execute(new Runnable() {
            @Override
            public void run() {
                // The IPC runs inside the executor task with this subpackage's name, so a failure
                // fails only its callback.
                submitIpcRequestSafely(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        subPackageUpdaterBinder.updateSubpackage(packageName, subpackageName);
                        return null;
                    }
                }, new IpcRequestInfo("loadSubpackage", subpackageName, true));
            }
        });
    }

    /**
     * Each name is handed to the executor in queue order, then the queue is cleared.
     */
    private void loadSubpackageOnBind() {
        for (String queuingSubpackageName : loadSubpackageWaitingQueue) {
            loadSubpackage(queuingSubpackageName);
        }
        loadSubpackageWaitingQueue.clear();
    }

    private void handleJsCallbackSuccess(JSCallback jsCallback, String subpackageName) {
        // Null callbacks are ignored, so events for an already resolved name do nothing.
        if (jsCallback == null) {
            return;
        }
        WXLogUtils.e(TAG, "handleJsCallbackSuccess");
        String resource = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            RuntimeAppInfo appInfo = ((FastSdkInstance) mWXSDKInstance).getPageConfig();
            String path = appInfo.getPath();
            Map<String, String> metadata = appInfo.getSubPackages();
            // resource is the app path joined to the manifest's subpackages entry for this subpackage; for
            // example, path "/data/app" and entry "sub1.rpk" give "/data/app/sub1.rpk". It stays
            // null if either is missing.
            if (!TextUtils.isEmpty(path) && metadata != null && !TextUtils.isEmpty(metadata.get(subpackageName))) {
                resource = path + File.separator + metadata.get(subpackageName);
            }
        }
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("resource", resource);
        // The result always carries a resource key, which may hold null.
        jsCallback.invoke(Result.builder().success(resultMap));
    }

    private void handleJsCallbackFail(JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        WXLogUtils.e(TAG, "handleJsCallbackFail");
        jsCallback.invoke(Result.builder().fail("fail to loadSubpackage"));
    }

    /**
     * Calls the callable directly on the current thread. Any Throwable is logged; when
     * notifyOnError is set, it fails the named subpackage's callback, or every pending callback if
     * the name is empty or null.
     */
    private <T> void submitIpcRequestSafely(Callable<T> callable, IpcRequestInfo ipcRequestInfo) {
        try {
            callable.call();
        } catch (Throwable e) {
            WXLogUtils.e(TAG,
                ipcRequestInfo.action + " submitIpcRequestSafely, "
                    + "Throwable error:" + e.getMessage());
            if (ipcRequestInfo.notifyOnError) {
                if (TextUtils.isEmpty(ipcRequestInfo.subpackageName)) {
                    notifyOnLoadErrorForAll();
                } else {
                    notifyOnLoadError(ipcRequestInfo.subpackageName);
                }
            }
        }
    }

    /**
     * True only for a FastSdkInstance whose adapter reports a type other than STREAM_RPK for
     * packageName; any other instance is treated as stream and goes through the updater.
     */
    private boolean checkIfNormalRpk() {
        return (mWXSDKInstance instanceof FastSdkInstance) && (((FastSdkInstance) mWXSDKInstance).getAdapter()
            .getRpkType(mWXSDKInstance.getUIContext(), packageName) != STREAM_RPK);
    }

    /**
     * Describes an IPC call for error handling: the action named in the log, the subpackage to
     * fail, and whether to fail callbacks at all.
     */
    private static class IpcRequestInfo {
        String action;
        String subpackageName;
        boolean notifyOnError;

        private IpcRequestInfo(String action, String subpackageName, boolean notifyOnError) {
            this.action = action;
            this.subpackageName = subpackageName;
            this.notifyOnError = notifyOnError;
        }
    }

    /**
     * The weak reference lets the module be collected while the recipient stays linked to the
     * binder; on death, it fails all pending loads and clears the binder.
     */
    private static class ServiceDeathRecipient implements IBinder.DeathRecipient {
        private WeakReference<UpdaterModule> moduleReference;

        private ServiceDeathRecipient(UpdaterModule module) {
            moduleReference = new WeakReference<>(module);
        }

        @Override
        public void binderDied() {
            WXLogUtils.e(TAG, "binderDied, service has died");
            UpdaterModule module = moduleReference.get();
            if (module != null) {
                module.notifyOnLoadErrorForAll();
                module.subPackageUpdaterBinder = null;
            }
        }
    }

    /**
     * Receives updater events for this app through a weak reference to the module. onStart
     * resolves the load as successful, so the script callback fires when the download begins and
     * progress goes on through the task.
     */
    private static class SubPackageUpdateListener extends SubpackageUpdaterListener.Stub {
        private WeakReference<UpdaterModule> moduleReference;

        private SubPackageUpdateListener(UpdaterModule module) {
            moduleReference = new WeakReference<>(module);
        }

        @Override
        public void onStart(String subpackageName) throws RemoteException {
            UpdaterModule module = moduleReference.get();
            if (module != null) {
                module.notifyOnLoadSuccess(subpackageName);
            }
        }

        @Override
        public void onProgress(String subpackageName, int progress, int loadSize, int totalSize)
            throws RemoteException {
            UpdaterModule module = moduleReference.get();
            if (module != null) {
                LoadSubpackageTask loadSubpackageTask = module.loadSubpackageTaskHashMap.get(subpackageName);
                // No task means script never set onprogress or its registration was refused; the
                // report is dropped.
                if (loadSubpackageTask == null) {
                    WXLogUtils.w(TAG, "the loadSubpackageTask of the " + subpackageName + " is null");
                    return;
                }
                loadSubpackageTask.notifyOnProgress(progress, loadSize, totalSize);
            }
        }

        @Override
        public void onError(String subpackageName) throws RemoteException {
            UpdaterModule module = moduleReference.get();
            if (module != null) {
                module.notifyOnLoadError(subpackageName);
            }
        }
    }
}
