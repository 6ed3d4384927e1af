/*
 * Lets JS download app subpackages through a remote updater reached by binding HbsWebAppService.
 * loadSubpackage records the JS callback for each subpackage name. It then either sends the update
 * request at once or queues the name and binds the service. On connection, the updater binder is
 * obtained and watched for death, CallbackStub is registered as the listener, and the queue is
 * drained. The remote listener settles callbacks: onStart succeeds and onFailure fails the pending
 * callback, while onProgress goes to the LoadSubpackageTask registered for that name. Failure
 * paths such as binder death and activity destruction fail the pending callbacks and remove them.
 */
package com.huawei.hbs2.module.updater;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.hbs2.framework.IHbsServiceBinderPool;
import com.huawei.hbs2.framework.HbsWebAppService;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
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

import hbs.weex.module.ArgsModuleFactory;
import hbs.weex.module.CallbackHelper;

/**
 * UpdaterModule.
 *
 * provide a javascript interface to manage the subpackage update.
 *
 */
public class UpdaterModule extends WXModule {
    private static final String TAG = "UpdaterModule";
    private static final String KEY_SUBPACKAGE = "subpackage";
    /**
     * Passed to bindService as its flags argument.
     */
    private static final int BIND_AUTO_CREATE = 1;
    /**
     * Written by the connection and death callbacks and read by tasks on the executor thread,
     * hence volatile. While it is null, loadSubpackage queues names instead of sending them.
     */
    private volatile SubpackageUpdater subpackageUpdater = null;
    /**
     * Holds the result of the last bindService call; while it is true, bindHbsService skips
     * binding.
     */
    private boolean bound = false;
    private String packageName = null;
    private ServiceConnection serviceConnection = null;
    private DeathWatcher deathWatcher = null;
    private CallbackStub callbackStub = null;
    /**
     * Progress tasks keyed by subpackage name; CallbackStub.onProgress looks tasks up here.
     */
    private ConcurrentHashMap<String, LoadSubpackageTask> loadTasks = new ConcurrentHashMap<>();
    /**
     * JS callbacks awaiting onStart or onFailure, keyed by subpackage name; an entry here marks a
     * download as in flight.
     */
    private ConcurrentHashMap<String, JSCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Names requested before the updater binder was available, sent once the service connects.
     */
    private ConcurrentLinkedQueue<String> pendingSubpackages = new ConcurrentLinkedQueue<>();
    /**
     * A single thread runs update requests one at a time, in submission order, off the calling
     * thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * download a subpackage.
     * @param object params (json object) containing "subpackage"
     * @param callback invoked when updater starts to download subpackage
     * @return factory of the loadSubpackageTask
     */
    @JSMethod(uiThread = false)
    public ArgsModuleFactory loadSubpackage(Object object, JSCallback callback) {
        // packageName is resolved once from the page state and cached for later calls. The cast
        // assumes the instance is a FastSDKInstance.
        if (TextUtils.isEmpty(packageName)) {
            if (mWXSDKInstance == null || TextUtils.isEmpty(mWXSDKInstance.getPackageName())
                    || mWXSDKInstance.getUIContext() == null) {
                WXLogUtils.e(TAG, "loadSubpackage error: instance or packageName is null");
                handleJsCallbackFail(callback);
                return createTaskResult(null);
            }
            packageName = ((FastSDKInstance) mWXSDKInstance).getPageState().getPackageName();
        }
        if (object instanceof JSONObject) {
            String subpackageName = ((JSONObject) object).getString(KEY_SUBPACKAGE);
            if (TextUtils.isEmpty(subpackageName)) {
                WXLogUtils.e(TAG, "loadSubpackage error: subpackageName is null");
                handleJsCallbackFail(callback);
                return createTaskResult(null);
            }
            // A name whose callback is still pending is refused, so each subpackage has at most
            // one download in flight. The new callback fails while the earlier one stays pending.
            if (pendingCallbacks.get(subpackageName) != null) {
                WXLogUtils.w(TAG, "loadSubpackage error: this subpackageName is already downloading");
                handleJsCallbackFail(callback);
                return createTaskResult(null);
            }
            // When isNormalRpk holds, the call succeeds at once without contacting the updater.
            if (isNormalRpk()) {
                WXLogUtils.w(TAG, "loadSubpackage: this is normal rpk, just return success");
                handleJsCallbackSuccess(callback, subpackageName);
                return createTaskResult(subpackageName);
            }
            // The callback is recorded before any request goes out, so the remote onStart or
            // onFailure can find it by name.
            pendingCallbacks.put(subpackageName, callback);
            if (subpackageUpdater != null) {
                loadSubpackageAsync(subpackageName);
            } else {
                WXLogUtils.i(TAG, " loadSubpackage subPackageUpdaterBinder is null, wait for bind service");
                pendingSubpackages.add(subpackageName);
                bindHbsService();
            }
            // The returned factory builds a LoadSubpackageTask for this name and this module;
            // failure paths pass a null name instead.
            return createTaskResult(subpackageName);
        } else {
            WXLogUtils.e(TAG, "loadSubpackage error: object is not JSONObject");
            handleJsCallbackFail(callback);
            return createTaskResult(null);
        }
    }

    @Override
    public void onActivityDestroy() {
        WXLogUtils.d(TAG, "onActivityDestroy");
        super.onActivityDestroy();
        // Fails every callback still waiting before the maps are cleared, and only then drops the
        // listener and the binding.
        for (JSCallback pendingCallback : pendingCallbacks.values()) {
            handleJsCallbackFail(pendingCallback);
        }
        pendingCallbacks.clear();
        pendingSubpackages.clear();
        loadTasks.clear();
        unregisterCallback();
        unbindHbsService();
    }

    /**
     * put a loadSubpackageTask into a map.
     *
     * @param subpackageName name of a subpackage which is downloading
     * @param loadSubpackageTask loadSubpackageTask associated with a downloading task
     */
    public void registerLoadSubpackageTask(String subpackageName, LoadSubpackageTask loadSubpackageTask) {
        if (TextUtils.isEmpty(subpackageName) || loadSubpackageTask == null) {
            WXLogUtils.e(TAG, "fail to registerLoadSubpackageTask, the subpackageName is null or loadSubpackageTask is null");
            return;
        }
        // A task is accepted only while its callback is pending. Once onStart or onFailure has
        // removed the callback, later registrations are refused.
        if (pendingCallbacks.get(subpackageName) == null) {
            WXLogUtils.w(TAG, "fail to registerLoadSubpackageTask, the js callback has already consumed");
            return;
        }
        loadTasks.put(subpackageName, loadSubpackageTask);
    }

    private void rejectCallback(String subpackageName) {
        // remove returns null for an unknown or already settled name, and handleJsCallbackFail
        // ignores null, so a repeated result for one name has no effect.
        handleJsCallbackFail(pendingCallbacks.remove(subpackageName));
    }

    private void succeedCallback(String subpackageName) {
        handleJsCallbackSuccess(pendingCallbacks.remove(subpackageName), subpackageName);
    }

    private void registerCallback() {
        // The listener stub is created once and reused on every registration.
        if (callbackStub == null) {
            callbackStub = new CallbackStub(this);
        }
        submitIpcRequestSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If subpackageUpdater is null or the IPC throws, submitIpcRequestSafely catches
                // it. Because rollback is on and no name is given, all pending callbacks then
                // fail.
                subpackageUpdater.addListener(packageName, callbackStub);
                return null;
            }
        }, new IpcRequest("registerCallback", null, true));
    }

    private void unregisterCallback() {
        // The stub is dropped first. The removal request runs with rollback off, so a failure here
        // is only logged.
        callbackStub = null;
        submitIpcRequestSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                subpackageUpdater.removeListener(packageName);
                return null;
            }
        }, new IpcRequest("registerCallback", null, false));
    }

    private void drainPendingSubpackages() {
        // Every queued name is handed to the executor, and then the queue is emptied.
        for (String subpackageName : pendingSubpackages) {
            loadSubpackageAsync(subpackageName);
        }
        pendingSubpackages.clear();
    }

    private ArgsModuleFactory<LoadSubpackageTask> createTaskResult(final String subpackageName) {
        // The module itself is passed as the second constructor argument, matching
        // LoadSubpackageTask(String, UpdaterModule).
        return new ArgsModuleFactory<LoadSubpackageTask>(LoadSubpackageTask.class, new Object[] {subpackageName, this});
    }

    private void rejectAllCallbacks() {
        for (JSCallback pendingCallback : pendingCallbacks.values()) {
            handleJsCallbackFail(pendingCallback);
        }
        pendingCallbacks.clear();
    }

    private void bindHbsService() {
        // The connection object is created once and reused, so unbindHbsService can pass the same
        // instance that was bound.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    WXLogUtils.d(TAG, "onServiceConnected name = " + name);
                    try {
                        // A null service binder, or a null binder from getService, means no
                        // updater is available, so every pending callback fails.
                        if (service == null) {
                            rejectAllCallbacks();
                        } else {
                            IHbsServiceBinderPool webAppBinder = IHbsServiceBinderPool.Stub.asInterface(service);
                            IBinder subpackageUpdater = webAppBinder.getService(2);
                            if (subpackageUpdater == null) {
                                rejectAllCallbacks();
                            } else {
                                // The death watcher is linked and the interface stored before
                                // registering the listener and draining the queue, because both of
                                // those steps call through subpackageUpdater.
                                if (deathWatcher == null) {
                                    deathWatcher = new DeathWatcher(UpdaterModule.this);
                                }
                                subpackageUpdater.linkToDeath(deathWatcher, 0);
                                UpdaterModule.this.subpackageUpdater = SubpackageUpdater.SubpackageUpdaterStub.asInterface(subpackageUpdater);
                                registerCallback();
                                drainPendingSubpackages();
                            }
                        }
                    } catch (RemoteException e) {
                        WXLogUtils.e(TAG, "onServiceConnected, RemoteException" + e.getMessage());
                        // On any error, the queued names are cleared together with their
                        // callbacks, which are failed.
                        pendingSubpackages.clear();
                        rejectAllCallbacks();
                    } catch (Exception e) {
                        WXLogUtils.e(TAG, "onServiceConnected, Exception" + e.getMessage());
                        pendingSubpackages.clear();
                        rejectAllCallbacks();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    WXLogUtils.d(TAG, "disconnect service");
                }
            };
        }
        // A call made while a bind is already in progress only adds its name to the queue, which
        // the pending connection drains.
        if (bound) {
            WXLogUtils.i(TAG, "bindHbsService has already called");
        } else {
            // Without an application context no binding is possible, so the callbacks fail
            // immediately.
            if (mWXSDKInstance == null || mWXSDKInstance.getUIContext() == null
                    || mWXSDKInstance.getUIContext().getApplicationContext() == null) {
                // bind service fails if the instance is null
                rejectAllCallbacks();
                return;
            }
            Context context = mWXSDKInstance.getUIContext().getApplicationContext();
            Intent intent = new Intent(context, HbsWebAppService.class);
            try {
                // bindService returns false when the service cannot be bound; all pending
                // callbacks then fail.
                bound = context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
                if (!bound) {
                    WXLogUtils.e(TAG, "fail to bindService");
                    rejectAllCallbacks();
                }
            } catch (Exception e) {
                WXLogUtils.e(TAG, "fail to bindService due to " + e.getMessage());
                rejectAllCallbacks();
            }
        }
    }

    private void unbindHbsService() {
        if (serviceConnection != null && mWXSDKInstance != null && mWXSDKInstance.getUIContext() != null
                && mWXSDKInstance.getUIContext().getApplicationContext() != null) {
            Context context = mWXSDKInstance.getUIContext().getApplicationContext();
            context.unbindService(serviceConnection);
        }
        // Dropping these references means the next loadSubpackage takes the queue path and builds
        // a new connection object.
        subpackageUpdater = null;
        serviceConnection = null;
        deathWatcher = null;
    }

    private boolean isNormalRpk() {
        // Reads the installed-app record for packageName. A missing record counts as not normal,
        // so the download goes ahead.
        AppInfo appInfo = new FastAppDbManager(mWXSDKInstance.getUIContext()).getInstalledAppByPkgName(packageName);
        if (appInfo == null) {
            return false;
        }
        return 1 != appInfo.getPackageType();
    }

    private void loadSubpackageAsync(final String subpackageName) {
        // Each update request is queued on the single-thread executor; if it fails, only this
        // subpackage's callback is failed.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                submitIpcRequestSafely(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        subpackageUpdater.update(packageName, subpackageName);
                        return null;
                    }
                }, new IpcRequest("loadSubpackage", subpackageName, true));
            }
        });
    }

    private void handleJsCallbackFail(JSCallback callback) {
        if (callback == null) {
            return;
        }
        WXLogUtils.e(TAG, "handleJsCallbackFail");
        // Uses invoke rather than invokeAndKeepAlive, so the callback answers only once.
        callback.invoke(CallbackHelper.create().fail("fail to loadSubpackage"));
    }

    private void handleJsCallbackSuccess(JSCallback callback, String subpackageName) {
        if (callback == null) {
            return;
        }
        WXLogUtils.e(TAG, "handleJsCallbackSuccess");
        String resourcePath = null;
        // A resource path is built only when the instance is a FastSDKInstance whose page config
        // lists the subpackage. For example, base path "/app" with entry "sub" gives "/app/sub"
        // where the separator is "/". Otherwise "resource" is null.
        if (mWXSDKInstance instanceof FastSDKInstance) {
            com.huawei.fastapp.core.RuntimeAppInfo appInfo = ((FastSDKInstance) mWXSDKInstance).getPageConfig();
            if (appInfo != null) {
                String baseUrl = appInfo.getPath();
                Map subpackagesMap = appInfo.getSubPackages();
                if (!TextUtils.isEmpty(baseUrl) && subpackagesMap != null && !TextUtils.isEmpty(
                    (CharSequence) subpackagesMap.get(subpackageName))) {
                    String relativeUrl = (String) subpackagesMap.get(subpackageName);
                    resourcePath = baseUrl + File.separator + relativeUrl;
                }
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("resource", resourcePath);
        callback.invoke(CallbackHelper.create().success(new Object[] {result}));
    }

    /**
     * Catches Throwable, so IPC failures, including a null updater, never reach the caller.
     * rollbackOnFailure decides whether callbacks fail: the named one if a subpackage is given,
     * otherwise all of them.
     */
    private <T> void submitIpcRequestSafely(Callable<T> request, IpcRequest requestInfo) {
        try {
            request.call();
        } catch (Throwable e) {
            WXLogUtils.e(TAG, requestInfo.opName + " submitIpcRequestSafely, Throwable error:" + e.getMessage());
            if (requestInfo.rollbackOnFailure) {
                if (TextUtils.isEmpty(requestInfo.subpackageName)) {
                    rejectAllCallbacks();
                } else {
                    rejectCallback(requestInfo.subpackageName);
                }
            }
        }
    }

    /**
     * Describes one IPC call for logging and for choosing what submitIpcRequestSafely rolls back.
     */
    private static class IpcRequest {
        String opName;
        String subpackageName;
        boolean rollbackOnFailure;

        private IpcRequest(String opName, String subpackageName, boolean rollbackOnFailure) {
            this.opName = opName;
            this.subpackageName = subpackageName;
            this.rollbackOnFailure = rollbackOnFailure;
        }
    }

    private static class DeathWatcher implements IBinder.DeathRecipient {
        private WeakReference<UpdaterModule> moduleRef;

        private DeathWatcher(UpdaterModule module) {
            moduleRef = new WeakReference<>(module);
        }

        @Override
        public void binderDied() {
            WXLogUtils.e(TAG, "binderDied, service has died");
            UpdaterModule module = moduleRef.get();
            if (module != null) {
                module.rejectAllCallbacks();
                module.subpackageUpdater = null;
            }
        }
    }

    private static class CallbackStub extends SubpackageUpdaterListener.SubpackageUpdaterListenerStub {
        /**
         * Held weakly so the registered stub does not keep the module alive; results that arrive
         * after the module is collected are ignored.
         */
        private WeakReference<UpdaterModule> moduleRef;

        private CallbackStub(UpdaterModule module) {
            moduleRef = new WeakReference<>(module);
        }

        @Override
        public void onProgress(String subpackageName, int progress, int loadSize, int totalSize) throws RemoteException {
            UpdaterModule module = moduleRef.get();
            if (module == null) {
                return;
            }
            // Progress reaches only tasks registered through setOnprogress; progress for any other
            // name is dropped with a warning.
            LoadSubpackageTask task = module.loadTasks.get(subpackageName);
            if (task == null) {
                WXLogUtils.w(TAG, "the loadSubpackageTask of the " + subpackageName + " is null");
                return;
            }
            task.notifyOnProgress(progress, loadSize, totalSize);
        }

        @Override
        public void onFailure(String subpackageName) throws RemoteException {
            UpdaterModule module = moduleRef.get();
            if (module == null) {
                return;
            }
            module.rejectCallback(subpackageName);
        }

        @Override
        public void onStart(String subpackageName) throws RemoteException {
            UpdaterModule module = moduleRef.get();
            if (module == null) {
                return;
            }
            // The load callback succeeds when the download starts, not when it ends. Tasks already
            // registered stay in loadTasks and keep receiving progress afterwards.
            module.succeedCallback(subpackageName);
        }
    }
}
