/*
 * Entry point a host app uses to set up and drive the quick app runtime. Host identity (package
 * name, app id, type), the Application, the config and the run-mode hook are static and shared by
 * all callers, and the host setters also copy their values into HostUtil. The share key and launch
 * URL live on the lazily created singleton. init must run first, because only init sets the values
 * that getApplication and getConfig return. Launches build an Intent and hand it to
 * LaunchActivityTask, exits check the calling process name before removing process tasks, and
 * uninstall and preload hand their work to executors.
 */
package com.huawei.quickapp;

import bolts.Task;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.DeepLinkParser;
import com.huawei.fastapp.DeviceChecker;
import com.huawei.fastapp.UsageHistoryManager;
import com.huawei.fastapp.PreloadHandler;

import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.VersionInfo;
import com.huawei.fastapp.api.service.share.SharedValueStore;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.AppLifetimeManager;
import com.huawei.quickapp.hooks.IRunModeHook;
import com.huawei.quickapp.hooks.IUninstallCallback;
import com.huawei.quickapp.init.AppInitializer;
import com.huawei.quickapp.init.InitCallBack;
import com.huawei.quickapp.init.QuickAppConfig;

public class QuickAppManager {
    private static final String TAG = "d";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile QuickAppManager instance;
    private static Application application;
    /**
     * Empty until setHostPackageName runs. exitApp and exitAllApps throw unless the current
     * process name equals this value.
     */
    private static String hostPackageName = "";
    private static String hostAppId = "";
    @HostUtil.HostAppType
    private static int hostAppType = 1;
    private static QuickAppConfig config;
    private static IRunModeHook runModeHook;
    /**
     * Belongs to the instance, unlike the host fields; setShareKey also pushes it to
     * SharedValueStore.
     */
    private String shareKey = "";

    private String launchUrl = "";

    /**
     * Stops the service in the host package by its explicit component, then removes the named
     * process task. A failure to stop the service is logged, and the task removal still runs.
     */
    private void killHbsService(@NonNull Context context) {
        ComponentName componentName =
            new ComponentName(getHostPackageName(), "com.huawei.hbs2.framework.HbsWebAppService");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        try {
            context.stopService(intent);
        } catch (Exception exception) {
            FastLogUtils.e(TAG, "stop hbs throw ");
        }
        ProcessUtils.deleteProcessTask(context, "com.huawei.fastapp.hbs2.framework.service");
    }

    /**
     * 获取宿主APP appId
     *
     * @return 宿主APP appId
     */
    public static String getHostAppId() {
        return hostAppId;
    }

    /**
     * 获取宿主app类型
     *
     * @return 宿主app 类型
     */
    public static int getHostAppType() {
        return hostAppType;
    }

    /**
     * 返回宿主厂包名
     *
     * @return 宿主厂包名
     */
    public static String getHostPackageName() {
        return hostPackageName;
    }

    /**
     * 获取quickAppManager单例对象
     *
     * @return 单例对象
     */
    public static QuickAppManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (QuickAppManager.class) {
                if (instance == null) {
                    instance = new QuickAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存配置
     *
     * @param quickAppConfig 配置项
     */
    private static void setConfig(QuickAppConfig quickAppConfig) {
        config = quickAppConfig;
    }

    /**
     * 保存项目 application
     *
     * @param application application
     */
    private static void setApplication(Application application) {
        QuickAppManager.application = application;
    }

    /**
     * 设置宿主APP appId
     *
     * @param hostAppId 宿主APP appId
     */
    public static void setHostAppId(String hostAppId) {
        QuickAppManager.hostAppId = hostAppId;
        // The value is kept both here and in HostUtil so that runtime code reading HostUtil sees
        // it; the two copies match only when this setter is used.
        HostUtil.setAppId(hostAppId);
    }

    /**
     * 设置宿主app 类型
     *
     * @param hostAppType 宿主app类型
     */
    public static void setHostAppType(@HostUtil.HostAppType int hostAppType) {
        QuickAppManager.hostAppType = hostAppType;
        HostUtil.setHostAppType(hostAppType);
    }

    /**
     * 设置宿主厂包名
     *
     * @param hostPackageName 宿主厂包名
     */
    public static void setHostPackageName(String hostPackageName) {
        QuickAppManager.hostPackageName = hostPackageName;
        HostUtil.setPackageName(hostPackageName);
    }

    public static void setRunModeHook(IRunModeHook runModeHook) {
        QuickAppManager.runModeHook = runModeHook;
    }

    /**
     * 设置自定义sharedKey信息
     *
     * @param key 自定义sharedKey信息
     */
    public void setShareKey(String key) {
        shareKey = key;
        SharedValueStore.setValue(key);
    }

    /**
     * 卸载QuickApp
     *
     * @param context 当前activity信息
     * @param packageName 应用包名
     * @param callback 卸载回调
     */
    public void uninstallApp(Context context, String packageName, IUninstallCallback callback) {
        // Removal needs an Activity, so any other context gets code 1 at once and nothing is
        // removed; on success, UninstallResultListener reports code 0.
        if (!(context instanceof Activity)) {
            if (callback != null) {
                // 删除失败
                callback.onDeleted(1, packageName);
            }
            return;
        }
        // The lookup and removal are handed to TaskExecutor instead of running inside this method.
        Runnable runnable = () -> {
            AppUsageInfo info = new FastAppDBManager(context).getInstalledAppInfo(packageName);
            // If the package has no installed record, no removal happens and the callback is never
            // called.
            if (info != null) {
                UsageHistoryManager.getInstance().removeApp((Activity) context, info,
                    new UninstallResultListener(this, callback));
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * 退出所有Quick App, 该接口需在宿主主进程中调用
     *
     * @param cxt caller's context
     * @throws IllegalStateException when not called in host process
     */
    public void exitAllApps(Context cxt) throws IllegalStateException {
        Log.d(TAG, "exitAllApp: called.");
        // Only the host's main process, whose process name equals the host package name, may go
        // on; any other process gets an IllegalStateException.
        if (!getHostPackageName().equals(ProcessUtils.getCurrentProcessName(cxt))) {
            throw new IllegalStateException("caller process should be rpk process.");
        }

        FastLogUtils.d(TAG, "killAllRpk------------>killAllRpk");
        if (cxt != null) {
            try {
                // The service is stopped both before and after all process tasks are removed. Any
                // exception in this sequence is logged and swallowed, so the caller gets no
                // failure signal.
                killHbsService(cxt);
                ProcessUtils.deleteAllProcessTasks(cxt);
                killHbsService(cxt);
            } catch (Exception exception) {
                FastLogUtils.e(TAG, "killAllRpk throw ");
            }
        }
    }

    /**
     * 退出指定quick App，该接口不能在rpk进程中调用
     *
     * @param cxt caller's context
     * @param packageName 指定quick app
     * @throws IllegalStateException when called in rpk process
     */
    public void exitApp(Context cxt, String packageName) throws IllegalStateException {
        Log.d(TAG, "exitAppByName: packageName = " + packageName);
        // The same host-process check as in exitAllApps.
        if (!getHostPackageName().equals(ProcessUtils.getCurrentProcessName(cxt))) {
            throw new IllegalStateException("caller process should be host process.");
        }
        // AppLifetimeManager maps the package to its running process. A null or empty name means
        // the app is not running, and nothing is removed.
        String processName = AppLifetimeManager.getInstance().getProcessName(packageName);
        if (!TextUtils.isEmpty(processName)) {
            FastLogUtils.d(TAG, "package is running " + packageName);
            ProcessUtils.deleteProcessTask(cxt, processName);
        } else {
            FastLogUtils.d(TAG, "package is not running " + packageName);
        }
    }

    /**
     * 获取Android Application实例
     *
     * @return Android Application实例
     */
    public Application getApplication() {
        return application;
    }

    /**
     * 获取配置项
     *
     * @return 配置项
     */
    public QuickAppConfig getConfig() {
        return config;
    }

    /**
     * 获取组件版本信息
     *
     * @return 版本信息
     */
    public VersionInfo getVersionInfo() {
        // Fixed values, built fresh on each call.
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.setVersionCode(1079);
        versionInfo.setVersionName("1.079");
        return versionInfo;
    }

    public IRunModeHook getRunModeHook() {
        return runModeHook;
    }

    /**
     * 获取自定义sharedKey
     * @return sharedKey
     */
    public String getShareKey() {
        return shareKey;
    }

    /**
     * 获取dkLaunchUrl
     */
    public String getLaunchUrl() {
        return launchUrl;
    }

    /**
     * 初始化
     *
     * @param quickApplication Android Application
     * @param config 配置项
     * @param callBack 回调接口
     */
    public void init(Application quickApplication, QuickAppConfig config, InitCallBack callBack) {
        AppInitializer appInitializer = AppInitializer.getInstance();
        // A second init keeps the first Application and config and only reports 1002 to the
        // callback.
        if (appInitializer.isInitialized()) {
            if (callBack != null) {
                callBack.onInitResult(InitCallBack.RESULT_ALREADY_INITIALIZED);
            }
            return;
        }
        // These are stored before AppInitializer runs, so they stay set even when init fails and
        // the callback gets 1001.
        setApplication(quickApplication);
        setConfig(config);
        if (!appInitializer.init(quickApplication, config)) {
            if (callBack != null) {
                callBack.onInitResult(InitCallBack.RESULT_FAILED);
            }
            return;
        }
        // callBack may be null at every step, and results are then simply not reported.
        if (callBack != null) {
            callBack.onInitResult(InitCallBack.RESULT_SUCCESS);
        }
    }

    /**
     * 清除某个app的数据
     *
     * @param context caller's context
     * @param packageName app包名
     */
    public void clearAppData(Context context, String packageName) {
        DeviceChecker.jumpToRpkManagePage(context, packageName);
    }

    /**
     * 根据intent打开quick app
     *
     * @param context caller's context
     * @param intent 打开的intent
     * @param callback 加载结果回调
     */
    public void launchFromIntent(Context context, Intent intent, LaunchActivityTask.LaunchCallback callback) {
        FastLogUtils.d(TAG, "rpkOpenCost launchQuickApp from launch intent");
        LaunchActivityTask launchActivityTask = new LaunchActivityTask(context);
        // The open time is stamped only when the extra is missing or 0, so a time the caller set
        // earlier is kept. A null intent is still passed to execute.
        if (intent != null && intent.getLongExtra("rpk_main_process_open_time", 0) == 0) {
            intent.putExtra("rpk_main_process_open_time", System.currentTimeMillis());
        }
        launchActivityTask.setCallback(callback);
        launchActivityTask.execute(intent);
    }

    /**
     * 使用deepLink启动quick app
     *
     * @param context caller's Context
     * @param deepLink app deep link
     * @param options launch options
     */
    public void launchQuickApp(Context context, String deepLink, LaunchOptions options) {
        // options must not be null, since its launch mode is read below. A deep link the parser
        // cannot resolve ends the launch with only a log line.
        Uri deepLinkUri = Uri.parse(deepLink);
        RpkPageInfo pageDescriptor = DeepLinkParser.parse(context, deepLinkUri, options);
        if (pageDescriptor == null) {
            Log.e(TAG, "launchQuickApp: parse rpk deepLink info failed.");
            return;
        }
        Log.d(TAG, "LaunchQuickApp deep link: " + deepLink);
        Log.d(TAG, "LaunchQuickApp options: " + options);
        Intent intent = new Intent();
        // The parsed page and the launch mode travel to LaunchActivityTask as intent extras.
        intent.putExtra("rpk_load_page", pageDescriptor);
        intent.putExtra("rpk_load_mode", options.getLaunchMode());
        intent.addFlags(268435456);
        intent.addFlags(65536);
        // Unlike launchFromIntent, this path sets no callback and stamps no open time.
        LaunchActivityTask launchActivityTask = new LaunchActivityTask(context);

        launchActivityTask.execute(intent);
    }

    /**
     * 预加载旧化quick app
     *
     * @param context caller's Context
     * @param packageName package name
     */
    public void preloadApp(Context context, String packageName) {
        Log.d(TAG, "preLoadRpk: Start to preload rpk, packageName: " + packageName);
        FastLogUtils.iF(TAG, "Start to preload rpk, packageName: " + packageName);
        // bolts runs the preload on its background executor. The returned task is not kept, so the
        // caller is told neither of completion nor of errors.
        Task.callInBackground(() -> {
            PreloadHandler preloadHandler = new PreloadHandler();
            preloadHandler.preload(context, packageName);
            return null;
        });
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }
}
