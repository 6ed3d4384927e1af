/*
 * Sets up the app process at startup. attachBaseContext prepares logging and host identity, then
 * onCreate picks a path by sandbox state and process name. Isolated processes stop at once, and
 * the oobe or unprovisioned case only starts a few services. Other processes run syncInitTask,
 * then a chain of named background StartupUnits, then the engine with the config from
 * createQuickAppInitConfig, whose routers, adapters and session gate follow the trial or full run
 * mode. Subclasses supply initMainProcess, initOthers, initPlatform and initSandboxProcess, and
 * may add routers through configureRouters.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.ScreenChangeManager;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.UserExpSwitchHelper;
import com.huawei.fastapp.app.cachemanager.CacheManager;
import com.huawei.fastapp.app.cachemanager.InstalledAppCacheManagerTask;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.TrialModeMainActivity;
import com.huawei.fastapp.app.protocol.ProtocolActivity;
import com.huawei.fastapp.app.upgrade.PlatformVersionCheckHook;
import com.huawei.fastapp.app.upgrade.RunModeHook;
import com.huawei.fastapp.app.upgrade.UpgradeCheckTask;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.GlobalConfig;
import com.huawei.fastapp.core.InnerBroadcastManager;
import com.huawei.fastapp.log.api.FastAppLogApi;
import com.huawei.fastapp.log.api.LogConfigs;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastsdk.FrescoUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.init.InitCallBack;
import com.huawei.quickapp.init.QuickAppConfig;
import com.taobao.weex.WXEnvironment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public abstract class FastApplicationBase extends WeexApplication
{
    static {
        // Runs once when the class is loaded, so the debuggable flag is already set before
        // attachBaseContext or onCreate execute.
        WXEnvironment.setApkDebugable(false);
    }

    /**
     * HMS消息服务进程名
     */
    private static final String HMS_MESSAGE_PROCESS = "com.huawei.fastapp:HmsMessageService";

    protected static final String TAG = "FastApplicationBase";

    public static final String JUMP_FOR_BLOOM = "jump_for_bloom";

    private static final String UNION_MENU_FULL_MODE_EVENT_ID = "union_menu_full_mode_event_id";

    /**
     * Built and started by startInitChain. awaitInitChain does nothing while this is still null,
     * for example when onCreate returned before reaching that step.
     */
    private TaskCreator initChain;

    /**
     * 同步任务
     * @param curProcessName 当前进程名
     */
    private void syncInitTask(@NonNull String curProcessName) {
        // Runs on the onCreate thread before the init chain starts. An IllegalStateException from
        // any step here makes onCreate return without starting the chain or the engine.
        Log.i(TAG, "syncInitTask!");

        // SdkContext receives the application before any of the other initializers in this method
        // run.
        SdkContext.initialize(this);
        app.gamecenter.GameCenterTaskTracker.setTypeLabel(0, R.string.app_name, R.mipmap.ic_launcher, getString(R.string.app_name));
        AppEnvironment.init(this);
        // The framework modules are attached before anything looks them up by name.
        ModuleRegistrars.registerAll(RemoteConnector.getInstance());
        GrsServerUrls.setContext(this);
        // initMainProcess runs only when the process name equals the package name, so secondary
        // processes named like package:suffix skip it.
        if (getPackageName().equals(curProcessName)) {
            initMainProcess();
        }

        LocaleChangeManager.getInstance().init(this);
        UserProtocolManager.setImpl(new RegionProtocolChecker(this));
        Log.i(TAG, "syncInitTask end!");
    }

    /**
     * A true result makes onCreate return right after super.onCreate, with no further
     * initialization in the sandbox.
     */
    private boolean isIsolatedProcess() {
        if (android.os.Process.isIsolated()) {
            FastLogUtils.w("this is sandbox process");
            return true;
        }
        return false;
    }

    private void startInitChain(@NonNull String curProcessName) {
        // Each unit in the chain is looked up by name before it is built, so a second build of the
        // chain reuses the units already registered.
        initChain = buildInitChain(curProcessName, this);
        initChain.start();
        // The caller waits for at most one second (see awaitInitChain), unless the process name
        // starts with LauncherConstants.LAUNCHER_PACKAGE or equals ProcessUtils.LAUNCHER_H5. Those
        // processes continue without blocking.
        boolean shouldWait = !curProcessName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)
                && !ProcessUtils.LAUNCHER_H5.equals(curProcessName);
        if (shouldWait) {
            awaitInitChain();
        }
    }

    private QuickAppConfig createQuickAppInitConfig() {
        // Each addListener call maps a string key to a handler that receives the calling Activity.
        QuickAppConfig.QuickAppConfigBuilder builder = new QuickAppConfig.QuickAppConfigBuilder();

        builder.addListener("fastAppCenterRouter",activity -> {
            Intent intent;
            // Full mode opens FastAppCenterActivity, and any other mode opens
            // TrialModeMainActivity. Both targets get the same flags, action and extras.
            if (RunModeManager.getInstance().isFullMode(activity)) {
                intent = new Intent(activity, FastAppCenterActivity.class);
            } else {
                intent = new Intent(activity, TrialModeMainActivity.class);
            }
            // NEW_TASK together with CLEAR_TOP and SINGLE_TOP brings an existing instance of the
            // target to the front instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.huawei.fastapp.ACTION_MANAGER");
            // Passes tab index 0 and the channel value quickAppMenu for the target activity to
            // read.
            intent.putExtra("intent_target_tab", 0);
            intent.putExtra("channel", "quickAppMenu");
            // The bloom flag is forwarded only on kid pad builds, and only when the caller is a
            // BaseLoaderActivity. Otherwise the extra is absent.
            if (activity instanceof BaseLoaderActivity && BuildInfoUtil.isKidPad()) {
                intent.putExtra("jump_for_bloom", ((BaseLoaderActivity) activity).isBloomJump());
            }
            activity.startActivity(intent);
        });

        builder.addListener("myAppCenterRouter", activity -> {
            // A null activity leaves this router without any effect.
            if (activity == null) {
                return;
            }
            FastLogUtils.iF(TAG, "enter My apps");
            Intent intent = new Intent(activity, FastAppCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK with NEW_TASK clears the existing task before FastAppCenterActivity
            // starts, whereas the centre router above keeps the task and clears only to the top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("com.huawei.fastapp.ACTION_FAVORITES");
            intent.putExtra("channel", "quickAppMenu");
            if (activity instanceof BaseLoaderActivity && BuildInfoUtil.isKidPad()) {
                intent.putExtra("jump_for_bloom", ((BaseLoaderActivity) activity).isBloomJump());
            }
            activity.startActivity(intent);
        });
        builder.addListener("MiniGameMenuRouter", activity -> {
            // A null launch intent means no launchable app with that package is installed. The
            // helper then downloads it and opens it once installed. Otherwise the app is launched
            // directly.
            if (activity.getPackageManager().getLaunchIntentForPackage("com.petal.litegames") == null) {
                FastLogUtils.d(TAG, "minigames is not installed, download...");

                MiniGamesHelper miniGamesHelper = new MiniGamesHelper(activity);
                miniGamesHelper.setOpenAfterInstall(true);
                miniGamesHelper.downloadMiniGamesWithAgd();
            } else {
                MiniGamesUtils.Companion.launchMiniGames(activity);
            }
        });
        builder.addListener("InstallMiniGamesChecker", MiniGamesUtils.Companion::checkAndShowGuide);
        builder.addListener("LaunchMiniGame", MiniGamesUtils.Companion::launchMiniGames);
        // Subclass routers are added after the built-in ones, on the same builder.
        configureRouters(builder);

        // In the apk loader case no network adapter is set on the builder here.
        if (!WXEnvironment.isApkLoader()) {
            builder.networkAdapter(new GradeRestrictHook());
        }

        builder.dataProvider(new FastAppNavigatorImpl());
        builder.storageAdapter(new StorageAdapterImpl());
        builder.downloadConfig(new RegionAgreementProvider());
        builder.platformVersionHook(new PlatformVersionCheckHook());
        builder.dfxStoreApiHook(new DfxStoreApiHookImpl());
        builder.appEventListener(new EngineLifecycleListener());
        // Returns 3 in trial mode. Otherwise it returns 1 when the user experience switch is on
        // and 2 when it is off. The non-trial path also clears the unique id factory before it
        // reads the switch.
        builder.biManager(application -> {
            if (RunModeManager.getInstance().isTrialMode(getApplicationContext())) {
                return 3;
            }
            HwDeviceIdEx.setUniqueIdFactory(null);
            // 非体验模式
            boolean userExpSwitch = UserExpSwitchHelper.isUserExpSwitchOpened();
            return userExpSwitch ? 1 : 2;
        });
        // The session gate. init always accepts, checkAndOpen hands off to ActivityCallHandler,
        // and show chooses between the dialog and an immediate confirm based on the run mode.
        builder.sessionInterceptor(new ActivityGate() {
            @Override
            public boolean init(Application application) {
                return true;
            }

            @Override
            public boolean checkAndOpen(
                    Activity activity, String launchFrom, Done done) {
                return ActivityCallHandler.handle(this, activity, launchFrom, done);
            }

            @Override
            public void show(Activity activity, GateCallback callback) {
                // In trial mode the gate callback is not resolved here. The dialog callback
                // resolves it later, either on cancel or after the protocol screen reports back.
                if (RunModeManager.getInstance().isTrialMode(activity)) {
                    // 体验模式弹框
                    DialogUtils.showDialog(activity, null,
                            activity.getString(com.alibaba.weex.R.string.full_mode_boot_dialog_message),
                            activity.getString(com.alibaba.weex.R.string.dialog_cancel),
                            activity.getString(com.alibaba.weex.R.string.full_mode_boot_dialog_open), true,
                            createFullModeDialogCallback(activity, callback));
                } else {
                    // 非体验模式直接放行，不展示弹窗
                    callback.onConfirm();
                }
            }
        });

        // Posted to TaskExecutor instead of running inline. Trial mode injects the BI unique id,
        // and other modes clear the factory, matching the non-trial branch of the biManager.
        Runnable initUniqueId = new Runnable() {
            @Override
            public void run() {
                if (RunModeManager.getInstance().isTrialMode(getApplicationContext())) {
                    BiHelper.injectUniqueId();
                } else {
                    HwDeviceIdEx.setUniqueIdFactory(null);
                }
            }
        };
        TaskExecutor.getInstance().execute(initUniqueId);

        // initPlatform runs after every builder setting above and just before build(). It receives
        // no builder, so it cannot change this config.
        initPlatform();
        return builder.build();
    }

    @Nullable
    public static StartupUnit<Void> connectPluginSandboxTask(@NonNull Priority priority,@NonNull FastApplicationBase app) {
        // Lookup by name makes this idempotent. Once ConnectPluginSandbox is registered, later
        // calls return that unit and ignore the priority and app passed in.
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find("ConnectPluginSandbox");
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName("ConnectPluginSandbox")
                .setPriority(priority)
                .setLoader(unit -> {
                    // The loader passes the process name reported by the unit's callback to the
                    // subclass initSandboxProcess and returns Void.TYPE as its result.
                    app.initSandboxProcess(unit.getCallback().getProcessName());
                    return Void.TYPE;
                })
                .setInterceptor((unit, process) -> {
                    // The interceptor answers true only for the process named by
                    // HMS_MESSAGE_PROCESS and false for every other process.
                    boolean isHmsMessageProcess =  isHmsMessageProcess(unit,process);
                    if (isHmsMessageProcess) {
                        return true;
                    } else {
                        return false;
                    }
                })
                .setAsync(true);
        task = StartupUnit.UnitManager.getInstance().register(builder);
        return task;
    }

    private static boolean isHmsMessageProcess(@NonNull StartupUnit unit, @NonNull String process) {
        // Only an exact string match with HMS_MESSAGE_PROCESS counts. The unit argument is never
        // read.
        if (process.equals(HMS_MESSAGE_PROCESS)) {
            return true;
        } else {
            return false;
        }
    }

    @NotNull
    private DialogUtils.DialogClickCallback createFullModeDialogCallback(Activity activity,
            ActivityGate.GateCallback callback) {
        // Resolves the gate callback either at once on cancel, or later through a one-shot
        // broadcast listener after the protocol screen is opened.
        return new DialogUtils.DialogClickCallback() {
            @Override
            public void onNegativeClick() {
                // Cancelling the dialog cancels the gate immediately.
                callback.onCancel();
            }

            @Override
            public void onPositiveClick() {
                Intent intent = new Intent(activity, ProtocolActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The current process name goes into PROCESS. It is an empty string when
                // getCurrentProcessName cannot find it.
                intent.putExtra("PROCESS", getCurrentProcessName());
                RuntimeAppInfo appInfo2 = AppRuntime.INSTANCE.getTopPage();
                String pkgName = null;
                if (appInfo2 != null) {
                    pkgName = appInfo2.getPackageName();
                }
                // The package extra is added only when a top page exists and its package name is
                // non-empty.
                if (!TextUtils.isEmpty(pkgName)) {
                    intent.putExtra("key_union_menu_pkg_name", pkgName);
                }
                intent.putExtra("key_from_union_menu", true);
                intent.putExtra("key_third_invoke", true);
                activity.startActivity(intent);

                // The gate is resolved when a message arrives on UNION_MENU_FULL_MODE_EVENT_ID,
                // not when ProtocolActivity starts.
                InnerBroadcastManager.INSTANCE.addListener(UNION_MENU_FULL_MODE_EVENT_ID,
                        new InnerBroadcastManager.MessageListener() {
                    @Override
                    public void onMessage(String eventId, Bundle extras) {
                        // The listener removes itself first, so only the first message on this
                        // event id resolves the gate, and later ones never reach it.
                        InnerBroadcastManager.INSTANCE.removeListener(UNION_MENU_FULL_MODE_EVENT_ID, this);
                        if (activity == null) {
                            return;
                        }
                        // Missing extras and a false key_union_menu_is_full_mode both count as
                        // cancel. Only an explicit true confirms.
                        if (extras != null && extras.getBoolean("key_union_menu_is_full_mode")) {
                            callback.onConfirm();
                        } else {
                            callback.onCancel();
                        }
                    }
                });
            }
        };
    }

    @Nullable
    public static StartupUnit<Void> initAgreementTask(@NonNull Priority priority, @NonNull Application app) {
        // Follows the same find-or-register pattern as the other task factories, keyed by
        // InitAgreementMgr, so the first registration wins.
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find("InitAgreementMgr");
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName("InitAgreementMgr")
                .setPriority(priority)
                .setLoader(unit -> {
                    // Initializes AgreementManager with the application given when this unit was
                    // first built.
                    AgreementManager.INSTANCE.init(app);
                    return Void.TYPE;
                })
                .setInterceptor((unit, process) -> {
                    boolean isHmsMessageProcess =  isHmsMessageProcess(unit,process);
                    if (isHmsMessageProcess) {
                        return true;
                    } else {
                        return false;
                    }
                })
                .setAsync(false);
        task = StartupUnit.UnitManager.getInstance().register(builder);
        return task;
    }

    private static TaskCreator buildInitChain(@NonNull String curProcessName, @NonNull FastApplicationBase app) {
        // Creates four background groups, each holding a single unit at PRIORITY_300. How the
        // groups run relative to each other is decided by TaskCreator.
        TaskGroup other = TaskGroup.ofBackground("other-group");
        // Double-brace initialization creates anonymous LinkedList subclasses. Their
        // serialVersionUID fields matter only if these lists are serialized.
        List<StartupUnit<?>> units = new LinkedList<StartupUnit<?>>() {
            private static final long serialVersionUID = 8223436431881066850L;

            {
                // initOthersTask is static but is called through app. The app argument is what the
                // loader actually uses.
                add(app.initOthersTask(Priority.PRIORITY_300,app));
            }
        };
        other.addItems(units);

        TaskGroup hbsplugin = TaskGroup.ofBackground("hbsplugin-group");
        List<StartupUnit<?>> hbspluginUnits = new LinkedList<StartupUnit<?>>() {
            private static final long serialVersionUID = 4002813633952719289L;

            {
                add(app.connectPluginSandboxTask(Priority.PRIORITY_300,app));
            }
        };
        hbsplugin.addItems(hbspluginUnits);

        TaskGroup initEventListenerGroup = TaskGroup.ofBackground("initeventlistener-group");
        List<StartupUnit<?>> initEventListenerUnits = new LinkedList<StartupUnit<?>>() {
            private static final long serialVersionUID = 3943945118185646663L;

            {
                add(app.initEventListenerTask(Priority.PRIORITY_300,app));
            }
        };
        initEventListenerGroup.addItems(initEventListenerUnits);

        TaskGroup initAgreementGroup = TaskGroup.ofBackground("agreement-group");
        List<StartupUnit<?>> initAgreementUnits = new LinkedList<StartupUnit<?>>() {
            private static final long serialVersionUID = 2801006120773794604L;

            {
                add(app.initAgreementTask(Priority.PRIORITY_300,app));
            }
        };
        initAgreementGroup.addItems(initAgreementUnits);

        // Groups are handed to TaskCreator in this order: other, hbsplugin, initeventlistener,
        // agreement.
        List<TaskGroup> groups = Arrays.asList(other,hbsplugin,initEventListenerGroup,initAgreementGroup);
        return new TaskCreator(curProcessName,
                FastApplicationBase.TAG,
                groups);
    }

    @Nullable
    public static StartupUnit<Void> initEventListenerTask(@NonNull Priority priority, @NonNull Application app) {
        // Keyed by InitEventListener. Repeated calls return the first registered unit.
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find("InitEventListener");
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName("InitEventListener")
                .setPriority(priority)
                .setLoader(unit -> {
                    // The loader registers the runtime visibility listener and the interceptor
                    // defined below.
                    registerActivityCallbacks(app);
                    return Void.TYPE;
                })
                .setInterceptor((unit, process) -> {
                    boolean isHmsMessageProcess =  isHmsMessageProcess(unit,process);
                    if (isHmsMessageProcess) {
                        return true;
                    } else {
                        return false;
                    }
                })
                .setAsync(true);
        task = StartupUnit.UnitManager.getInstance().register(builder);
        return task;
    }

    private static void registerActivityCallbacks(Application app) {
        // The visibility listener acts only when the activity stack exists and is empty.
        AppRuntime.INSTANCE.addVisibilityListener(new AppRuntime.LifecycleListener() {
            @Override
            public void onVisibility(FastAppBaseActivity topPage) {
                FastLogUtils.e(TAG, "onDestroyActivity ");
                Stack<Activity> stack = ActivityStackManager.getInstance().getStack();
                if (stack != null && stack.size() == 0) {
                    // Cache cleanup is skipped in debug mode, when logging is enabled, or when the
                    // runtime process is the host package process. In the remaining cases
                    // CacheManager.needsUpdate decides.
                    if (!GlobalConfig.getInstance().isDebugMode() && !GlobalConfig.getInstance()
                        .isLoggingEnabled() && !QuickAppManager.getHostPackageName().equals( AppRuntime.INSTANCE.getProcessName())) {
                        FastLogUtils.e(TAG, "CleanCache.start CleanCache");
                        if (CacheManager.needsUpdate(topPage)) {
                            FastLogUtils.e(TAG, "CleanCache");
                            // Any exception from starting InstalledAppCacheManagerTask is logged
                            // and dropped, so this listener does not throw from that call.
                            try {
                                Intent intent = new Intent(topPage, InstalledAppCacheManagerTask.class);
                                app.startService(intent);
                            } catch (Exception e) {
                                FastLogUtils.e(TAG, "InstalledAppCacheManagerTask error");
                            }
                        }
                    }
                }
            }
        });
        AppRuntime.INSTANCE.addInterceptor(new AppRuntime.LifecycleListener() {
            @Override
            public boolean intercept(FastAppBaseActivity topPage) {
                // Asks ShortcutHelper only when exactly one activity is running and the runtime
                // process is not the app's own package process. Every other case returns false.
                if (ActivityStackManager.getInstance().countRunning() == 1
                    && !app.getPackageName().equals( AppRuntime.INSTANCE.getProcessName())) {
                    return ShortcutHelper.shouldCreateShortcut(topPage);
                } else {
                    return false;
                }
            }
        });
    }

    private void initFastAppLog() {
        // Stack traces are recorded from level 5 upward. Beta mode and log printing are turned
        // off.
        FastAppLogApi.init(this, new LogConfigs.Builder().setLogTag("FastAPP")
                .setTraceStack(true)
                .setTraceStackMinLevel(5)
                .setBetaVersion(false)
                .setLogPrintFlag(false)
                .build());
    }

    private void initOobeServices() {
        // Called with this application and a null second argument, before the region agreement
        // helper is set up.
        com.huawei.android.hms.agent.common.a_2.j.j(this, null);
        AgreementRegionHelper.INSTANCE.init(this, new RegionAgreementProvider());
        // On this path AppEnvironment.init is called here, because onCreate returns before
        // syncInitTask, which makes the same call on the normal path.
        AppEnvironment.init(this);
    }

    @Nullable
    public static StartupUnit<Void> initOthersTask(@NonNull Priority priority,@NonNull FastApplicationBase app) {
        // Keyed by InitOthers. The first registration wins, and later arguments are ignored.
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find("InitOthers");
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName("InitOthers")
                .setPriority(priority)
                .setLoader(unit -> {
                    // Calls the subclass initOthers with the process name reported by the unit's
                    // callback.
                    app.initOthers(unit.getCallback().getProcessName());
                    return Void.TYPE;
                })
                .setInterceptor((unit, process) -> {
                    boolean isHmsMessageProcess =  isHmsMessageProcess(unit,process);
                    if (isHmsMessageProcess) {
                        return true;
                    } else {
                        return false;
                    }
                })
                .setAsync(true);
        task = StartupUnit.UnitManager.getInstance().register(builder);
        return task;
    }

    public void awaitInitChain() {
        // Blocks the caller for at most one second. When awaitUnits returns false it only logs and
        // startup continues, so later code cannot assume the chain has finished.
        if (initChain != null && !initChain.awaitUnits(1, TimeUnit.SECONDS)) {
            FastLogUtils.e(TAG, "Creator execution failed, creator: " + initChain.getName());
            Log.e(TAG, "Creator execution failed, creator: ");
        }
    }

    public void checkUpgrade(Context context) {
        // Each call starts a new UpgradeCheckTask.
        new UpgradeCheckTask(context).execute();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The startup timer brackets this method with begin and end under TAG.
        StartupTracer.getInstance().getTimer().begin(TAG, "attachBaseContext");
        // An exception from any step in this block logs one message and skips the remaining steps,
        // which can leave logging, host identity, the run mode hook or device info unset.
        try {
            // 初始化MultiDex
            MultiDexInstaller.install(this);
            // 初始化日志系统
            initFastAppLog();
            // 设置宿主应用包名
            QuickAppManager.setHostPackageName(base.getPackageName());
            // 设置宿主应用ID
            QuickAppManager.setHostAppId("YOUR_APP_ID");
            // 添加运行模式管理实现
            QuickAppManager.setRunModeHook(new RunModeHook());
            DeviceUtil.initDeviceInfo(this);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "MultiDex install fail");
        }
        // Runs even when the block above fails, using the current wall-clock time in milliseconds.
        BaseRequestBean.setApsid_(System.currentTimeMillis());
        StartupTracer.getInstance().getTimer().end(TAG, "attachBaseContext");
    }

    /**
     * 初始化主进程资源，在当前进程为主进程时被调用。
     */
    protected abstract void initMainProcess();


    /**
     * 初始化其他资源，由InitOthers任务调用。
     *
     * @param processName 当前进程名称
     */
    protected abstract void initOthers(String processName);

    /**
     * 在构建引擎配置时调用
     */
    public abstract void initPlatform();

    /**
     * 添加路由
     */
    public void configureRouters(QuickAppConfig.QuickAppConfigBuilder builder) {
    }

    /**
     * Package-private and abstract, so only a subclass in this package can implement it.
     */
    abstract void initSandboxProcess(String name);

    protected String getCurrentProcessName() {
        // Returns an empty string when the ActivityManager is unavailable, the process list is
        // null, or no entry matches this pid.
        String processName = "";

        Object processObj = getSystemService(ACTIVITY_SERVICE);
        if (!(processObj instanceof ActivityManager)) {
            FastLogUtils.e(TAG, "obj can not cast to ActivityManager!");
            return "";
        }

        ActivityManager activityManager = (ActivityManager)(processObj);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            FastLogUtils.e("fail to getSandBoxServiceClass due to null activityManager or processes");
            return "";
        }

        // Scans the whole list, so the last entry with this pid wins.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == android.os.Process.myPid()) {
                processName = info.processName;
            }
        }

        if (TextUtils.isEmpty(processName)) {
            return processName;
        }
        return processName;
    }
    @Override
    public void onCreate() {
        StartupTracer.getInstance().getTimer().begin(TAG, "onCreate");
        Log.i(TAG, "onCreate!");
        FastLogUtils.i(TAG, "FastApplication onCreate!");
        // super.onCreate runs before the sandbox check, so the parent's setup also happens in
        // isolated processes.
        super.onCreate();

        // 判断当前进程是否为沙盒
        if (isIsolatedProcess()) {
            return;
        }

        String curProcessName = getCurrentProcessName();
        // oobe进程只初始化必要服务
        if ("com.huawei.fastapp.oobeprocess".equals(curProcessName) || PrivacyHelper.isNotProvisioned(this)) {
            Log.i(TAG, "oobe process start");
            FastLogUtils.i(TAG, "oobe process start");
            initOobeServices();
            return;
        }

        // The expression engine and the fast server implementation are set up only in the main
        // process, before syncInitTask runs.
        if (getPackageName().equals(curProcessName)) {
            ExpressionEngine.initialize();
            FastLogUtils.d(TAG, "inited fast server in  main process");
            GrsServerUrls.setFastServerImpl(new AppBuildConfig());
        }

        // syncInitTask must finish before the chain and the engine start. An IllegalStateException
        // ends onCreate here, while other exceptions propagate out of onCreate.
        try {
            // 需要立即初始化的同步任务
            syncInitTask(curProcessName);
        } catch (IllegalStateException e) {
            Log.e(TAG, "syncInitTask IllegalStateException " + e.getMessage());
            return;
        }

        // 其他任务
        startInitChain(curProcessName);
        
        // 初始化引擎
        QuickAppManager.getInstance().init(this, createQuickAppInitConfig(), new InitCallBack() {
            @Override
            public void onInitResult(int retCode) {
                // Result code 1000 counts as success, and any other value is only logged. The
                // signature report is further limited to the main process.
                if (retCode == 1000) {
                    FastLogUtils.iF(TAG, "Quick app engine init success.");
                    if (getPackageName().equals(curProcessName)) {
                        ApkSignatureReporter.reportIfNeeded(getApplicationContext());
                    }
                } else {
                    FastLogUtils.e(TAG, "Init failed. errCode = " + retCode);
                }
            }
        });
        // The upgrade check starts in every process that got past the sandbox, oobe and
        // syncInitTask exits.
        checkUpgrade(this);
        // The start log line joins the version name, the version code and the process name.
        String logMsg = "APP-START:";
        logMsg += ",getAppVersionName:" + FastUtils.getAppVersionName(this);
        logMsg += ",getVersionCode:" + FastUtils.getAppVersionCode(this);
        logMsg += ",curProcessName:" + curProcessName;
        FastLogUtils.iF(TAG, logMsg);
        Log.i(TAG, "onCreate end!");
        // The timer ends before the sort update and the screen registration, so those two steps
        // are not counted in the onCreate timing.
        StartupTracer.getInstance().getTimer().end(TAG, "onCreate");

        MyAppSortHelper.updateOldMyAppSort(getApplicationContext());

        ScreenChangeManager.getInstance().register(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        // 停止折叠屏显示模式监听
        HwFoldScreenDeviceUtils.getInstance().stopMonitorFoldDisplayMode();
        // Fold display monitoring is stopped before the parent terminate runs.
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Fresco caches are trimmed at every trim level, after the parent has handled the
        // callback.
        FrescoUtils.trimOnLowMemory();
    }
}
