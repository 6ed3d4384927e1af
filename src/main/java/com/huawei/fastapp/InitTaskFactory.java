/*
 * Builds the named startup units that initialize the engine, image loaders, push, certificates,
 * sub-packages and other services, and handles the process exit flow. Every create method follows
 * one pattern. It first looks the unit up by name in the StartupUnit.UnitManager singleton and
 * returns it if found. Otherwise it assembles a builder with a name, a priority, a loader lambda,
 * an interceptor predicate over the process name and an async flag, then registers it. Loaders
 * that need the process name read it from the unit's callback. The quick-common unit also installs
 * a visibility listener and an exit broadcast receiver, which finish the remaining activities and
 * remove the process after a short delay.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.huawei.fastapp.api.module.ShortcutModule;
import com.huawei.fastapp.api.module.ad.AdvertisementFactoryModule;
import com.huawei.fastapp.api.module.fetch.FetchInterceptor;
import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.fastapp.api.module.hwpush.PushTool;
import com.huawei.fastapp.api.module.notification.NotificationModule;
import com.huawei.fastapp.api.module.restriction.RestrictionModule;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateRequester;
import com.huawei.fastapp.app.processManager.ProcessManager;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastBridgeManager;
import com.huawei.fastapp.core.GlobalConfig;
import com.huawei.fastapp.core.NetworkStateMonitor;
import com.huawei.fastapp.utils.CarKitHelper;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastsdk.FrescoUtils;
import com.huawei.hbs2.framework.HbsConstants;
import com.huawei.hbs2.sandbox.HbsWebAppLaunchService;
import com.huawei.hms.jsb.adapter.quickapp.JSBBridgeInit;
import com.huawei.hms.mlkit.sdk.quick.MLKitRegister;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.init.SandboxInitializer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.Interceptor;

/**
 * Application initialization class.
 */
public class InitTaskFactory {
    private static final String TAG = "w10";

    /**
     * OOBE process name.
     */
    public static final String OOBE_PROCESS_NAME = "com.huawei.fastapp.oobeprocess";

    /**
     * HMS process name.
     */
    public static final String HMS_PROCESS_NAME = "com.huawei.fastapp:HmsMessageService";

    /**
     * Initialize sandbox task name.
     */
    public static final String CONNECT_SANDBOX_TASK = "ConnectSandbox";

    /**
     * Initialize JSB task name.
     */
    public static final String INIT_JSB_TASK = "InitJsbFramework";

    /**
     * Initialize certificate task name.
     */
    public static final String INIT_CERT_TASK = "InitCert";

    /**
     * Initialize quick common task name.
     */
    public static final String INIT_QUICK_COMMON_TASK = "InitQuickCommon";

    /**
     * Initialize event listener task name.
     */
    public static final String INIT_EVENT_LISTENER_TASK = "InitEventListener";

    /**
     * Initialize agreement manager task name.
     */
    public static final String INIT_AGREEMENT_MGR_TASK = "InitAgreementMgr";

    /**
     * Initialize push tool task name.
     */
    public static final String INIT_PUSH_TOOL_TASK = "InitPushTool";

    /**
     * Initialize sub package task name.
     */
    public static final String INIT_SUB_PACKAGE_TASK = "InitSubPackageManager";

    /**
     * Initialize prefetch task name.
     */
    public static final String INIT_PREFETCH_TASK = "InitPrefetchManager";

    /**
     * Initialize fast engine task name.
     */
    public static final String INIT_FAST_ENGINE_TASK = "InitFastEngine";

    /**
     * Initialize plugin task name.
     */
    public static final String CONNECT_PLUGIN_SANDBOX_TASK = "ConnectPluginSandbox";

    /**
     * Initialize other task name.
     */
    public static final String INIT_OTHERS_TASK = "InitOthers";

    /**
     * Initialize restriction task name.
     */
    public static final String INIT_RESTRICTION_TASK = "InitRestriction";

    /**
     * Initialize fresco task name.
     */
    public static final String INIT_FRESCO_TASK = "InitFresco";

    /**
     * Initialize glide task name.
     */
    public static final String INIT_GLIDE_TASK = "InitGlide";

    /**
     * Preload dummy app process task name.
     */
    public static final String CHECK_PRELOAD_TASK = "CheckPreloadDummyAppProcess";

    /**
     * Milliseconds that delayExit waits before removing the process, used by both exit paths in
     * the broadcast receiver.
     */
    private static final int MAX_EXIT_DELAY_MS = 50;

    /**
     * Maps each of the six launcher process names to its service class, so startPreloadService can
     * start the matching process. It is built with an instance initializer, which makes it an
     * anonymous HashMap subclass and is why it carries a serialVersionUID.
     */
    private static final Map<String, Class<? extends HbsWebAppLaunchService>> launcherByProcess =
            new HashMap<String, Class<? extends HbsWebAppLaunchService>>(6) {
                private static final long serialVersionUID = 2792432225938772765L;

                {
                    put(ProcessUtils.LAUNCHER_0, HbsWebAppLaunchService.LauncherInstance0.class);
                    put(ProcessUtils.LAUNCHER_1, HbsWebAppLaunchService.LauncherInstance1.class);
                    put(ProcessUtils.LAUNCHER_2, HbsWebAppLaunchService.LauncherInstance2.class);
                    put(ProcessUtils.LAUNCHER_3, HbsWebAppLaunchService.LauncherInstance3.class);
                    put(ProcessUtils.LAUNCHER_4, HbsWebAppLaunchService.LauncherInstance4.class);
                    put(ProcessUtils.LAUNCHER_5, HbsWebAppLaunchService.LauncherInstance5.class);
                }
            };

    /**
     * After the delay on the main looper, resolves the current process name from the pid and hands
     * it to ProcessUtils.deleteProcessTask. If the name cannot be resolved, nothing is removed.
     */
    private static void delayExit(Context application, int delay) {
        FastLogUtils.i(TAG, "delay exit:" + delay);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FastLogUtils.i(TAG, "exit");

            String currentProcess = ProcessUtils.getProcessNameByPid(application, Process.myPid());
            if (currentProcess != null) {
                ProcessUtils.deleteProcessTask(application, currentProcess);
            }
        }, delay);
    }

    /**
     * True for every process except the one named HBS_SERVICE_NAME. The unit argument is not
     * consulted; it is there only to match the interceptor signature.
     */
    private static boolean isNotMainProcess(@NonNull StartupUnit unit, @NonNull String processName) {
        return !HbsConstants.IntentKeys.HBS_SERVICE_NAME.equals(processName);
    }

    /**
     * True unless the process name equals the host package name reported by QuickAppManager.
     */
    private static boolean isNotQuickAppProcess(@NonNull StartupUnit unit, @NonNull String processName) {
        return !processName.equals(QuickAppManager.getHostPackageName());
    }

    /**
     * Cast object to ActivityManager. If cast fails, write a log.
     *
     * @param context context.
     */
    private static void preloadProcessIfNeeded(Context context) {
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager package4ActManager = null;
        if (object instanceof ActivityManager) {
            package4ActManager = (ActivityManager) object;
        } else {
            FastLogUtils.w(TAG, "obj cannot cast ActivityManager");
        }
        if (package4ActManager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = package4ActManager.getRunningAppProcesses();

        // Preloading happens only when ProcessManager finds no available process, given the
        // running processes and the stored history list. The six launcher names, minus those
        // already running, are then the candidates, and the first is started. For example, with
        // LAUNCHER_0 and LAUNCHER_1 running, LAUNCHER_2 is started; with all six running, nothing
        // is.
        if (CollectionUtils.isNullOrEmpty(ProcessManager.getAvailableProcessNames(processes,
                new FastAppDBManager(context).getHistoryList(), new HashMap<>(0)))) {
            List<String> launcherProcessList =
                    new ArrayList<>(Arrays.asList(ProcessUtils.LAUNCHER_0, ProcessUtils.LAUNCHER_1,
                            ProcessUtils.LAUNCHER_2, ProcessUtils.LAUNCHER_3,
                            ProcessUtils.LAUNCHER_4, ProcessUtils.LAUNCHER_5));
            for (ActivityManager.RunningAppProcessInfo item : processes) {
                launcherProcessList.remove(item.processName);
            }

            if (!CollectionUtils.isNullOrEmpty(launcherProcessList)) {
                startPreloadService(context, launcherProcessList.get(0));
                FastLogUtils.w(TAG, "Start preLoadProcess name: " + launcherProcessList.get(0));
            }
        }
    }

    /**
     * Start preload service.
     *
     * @param context application context
     * @param processName the name of the process need to be started
     */
    private static void startPreloadService(Context context, String processName) {
        // The service class comes from launcherByProcess, so processName is expected to be one of
        // the six launcher names.
        Intent service = new Intent(context, launcherByProcess.get(processName));
        context.startService(service);
    }

    /**
     * Create process preload task.
     *
     * @param priority task priority
     * @return Check task object.
     */
    @Nullable
    public static StartupUnit<Void> createPreloadTask(@NonNull Priority priority, @NonNull Context context) {
        StartupUnit<Void> taskCheck = StartupUnit.UnitManager.getInstance().find(CHECK_PRELOAD_TASK);
        if (taskCheck != null) {
            return taskCheck;
        }
        // Unlike most units here, this one runs synchronously and uses isNotQuickAppProcess; the
        // Context captured at creation is the one the preload check uses later.
        StartupUnit.Builder builder = new StartupUnit.Builder()
                .setName(CHECK_PRELOAD_TASK)
                .setPriority(priority)
                .setLoader((unit) -> {
                    preloadProcessIfNeeded(context);
                    return void.class;
                })
                .setInterceptor((unit, processName) -> {
                    return isNotQuickAppProcess(unit, processName);
                })
                .setAsync(false);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    /**
     * Create sandbox task.
     *
     * @param priority task priority
     * @return sandbox task object
     */
    @Nullable
    public static StartupUnit<Void> createSandboxTask(@NonNull Priority priority, @NonNull Application application) {
        StartupUnit<Void> uint = StartupUnit.UnitManager.getInstance().find(CONNECT_SANDBOX_TASK);
        if (uint != null) {
            return uint;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName(CONNECT_SANDBOX_TASK).setPriority(priority)
                .setLoader((unit) -> {
                    // The sandbox connection uses the process name reported by the unit's callback
                    // at run time, not a name fixed at creation.
                    SandboxInitializer.connectSandbox(application, unit.getCallback().getProcessName());
                    return void.class;
                }).setInterceptor(InitTaskFactory::isSandboxProcess).setAsync(true);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    /**
     * Is sandbox process.
     *
     * @param unit        unit
     * @param processName process name
     * @return boolean
     */
    public static boolean isSandboxProcess(@NonNull StartupUnit unit, @NonNull String processName) {
        // Shared interceptor for seven of the units built here: true only for the process named
        // HMS_PROCESS_NAME or HBS_SERVICE_NAME.
        return HMS_PROCESS_NAME.equals(processName)
                || HbsConstants.IntentKeys.HBS_SERVICE_NAME.equals(processName);
    }

    /**
     * Exact match on HMS_PROCESS_NAME; the quick-common and sub-package units use it as their
     * interceptor.
     */
    private static boolean isHmsMessageProcess(@NonNull StartupUnit unit, @NonNull String processName) {
        return processName.equals(HMS_PROCESS_NAME);
    }

    /**
     * Create certificate task.
     *
     * @param priority task priority
     * @return cert task object
     */
    @Nullable
    public static StartupUnit<Void> createCertTask(@NonNull Priority priority) {
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find(INIT_CERT_TASK);
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName(INIT_CERT_TASK).setPriority(priority)
                .setLoader((unit) -> {
                    // Initializes the certificate verifier with the bundled signing certificate
                    // and a fixed label. This unit is async and uses isNotMainProcess as its
                    // interceptor.
                    CertificateVerifier.getInstance().initialize(ApkSigningInfo.SIGNING_CERTIFICATE,
                            "Huawei APK Production");
                    return void.class;
                }).setInterceptor((unit, processName) -> {
                    return isNotMainProcess(unit, processName);
                }).setAsync(true);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    /**
     * Create fast engine task.
     *
     * @param priority task priority
     * @return fast engine task object
     */
    @Nullable
    public static StartupUnit<Void> createFastEngineTask(@NonNull Priority priority, @NonNull Application application) {
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find(INIT_FAST_ENGINE_TASK);
        if (task != null) {
            return task;
        }

        StartupUnit.Builder builder = new StartupUnit.Builder().setName(INIT_FAST_ENGINE_TASK).setPriority(priority)
                .setLoader((unit) -> {
                    initFastEngine(application, unit.getCallback().getProcessName());
                    return void.class;
                })
                .setInterceptor(InitTaskFactory::isSandboxProcess).setAsync(true);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    private static void initFastEngine(Application application, String processName) {
        // FastEngineUtils.init sits outside the try, so it runs even if a later module
        // registration fails.
        FastEngineUtils.init(application);
        try {
            FastLogUtils.d(TAG, "initFastEngine  getPackageName:" + application.getPackageName()
                    + "  processName:" + processName);

            // Gives Glide's ViewTarget a dedicated resource id for its view tag, so its tags stay
            // apart from other setTag uses on the same views.
            ViewTarget.setTagId(com.huawei.appmarket.hiappbase.R.id.glide_tag_id);
            AlbumHelper.initAlbum(application.getApplicationContext());
            // The registrations run in order under one catch: a WXException from any of them skips
            // every later registration and MLKitRegister.init, and is only logged.
            FastAppRegistry.registerModule("system.shortcut", ShortcutModule.class);
            FastAppRegistry.registerModule("service.push", HwPush.class);
            FastAppRegistry.registerModule("system.notification", NotificationModule.class);
            FastEngineUtils.registerGameModules();
            FastAppRegistry.registerModule("service.ad", AdvertisementFactoryModule.class);
            MLKitRegister.init();
        } catch (WXException e) {
            FastLogUtils.e("FastApplication", "registerModule fail");
        }
    }

    /**
     * Create fresco task.
     *
     * @param priority task priority
     * @return fresco task object
     */
    @Nullable
    public static StartupUnit<Void> createFrescoTask(@NonNull Priority priority, @NonNull Application application) {
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find(INIT_FRESCO_TASK);
        if (task != null) {
            return task;
        }

        StartupUnit.Builder builder = new StartupUnit.Builder().setName(INIT_FRESCO_TASK).setPriority(priority)
                .setLoader((unit) -> {
                    String currentProcessName = unit.getCallback().getProcessName();
                    // In the process whose name equals the package name, Fresco starts on the
                    // background executor and the loader returns at once; in other processes it
                    // initializes inline before the loader finishes.
                    if (application.getPackageName().equals(currentProcessName)) {
                        // A FetchInterceptor is passed only when
                        // FetchInterceptor.isInspectorPresent() is true; otherwise Fresco receives
                        // null.
                        Interceptor interceptor =
                                FetchInterceptor.isInspectorPresent() ? new FetchInterceptor() : null;
                        AppExecutors.getInstance().getBackgroundExecutor()
                                .execute(() -> FrescoUtils.initialize(application, interceptor));

                        return void.class;
                    }

                    // Same interceptor choice as the main-process branch, but here Fresco is
                    // initialized on the loader's own thread.
                    Interceptor interceptor = FetchInterceptor.isInspectorPresent() ? new FetchInterceptor() : null;
                    FrescoUtils.initialize(application, interceptor);
                    return void.class;
                }).setInterceptor(InitTaskFactory::isSandboxProcess).setAsync(true);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    /**
     * Create glide task.
     *
     * @param priority task priority
     * @return glide task object
     */
    @Nullable
    public static StartupUnit<Void> createGlideTask(@NonNull Priority priority, @NonNull Application application) {
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find(INIT_GLIDE_TASK);
        if (task != null) {
            return task;
        }

        StartupUnit.Builder builder = new StartupUnit.Builder().setName(INIT_GLIDE_TASK).setPriority(priority)
                .setLoader((unit) -> {
                    // Glide is touched only when the background protocol check passes. Glide.get
                    // then builds its singleton on the network executor, so this synchronous unit
                    // does not wait for it.
                    if (ProtocolUtils.INSTANCE.checkProtocolBackground()) {
                        AppExecutors.getInstance().getNetworkExecutor().execute(() -> Glide.get(application));
                    }
                    return void.class;
                }).setInterceptor(InitTaskFactory::isSandboxProcess).setAsync(false);

        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    public static void initJsbFramework(Application application, String processName) {
        // JSB setup runs only in processes whose name starts with LAUNCHER_PACKAGE. VerifyError is
        // an Error rather than an Exception, and it is caught here so a class verification failure
        // is logged instead of propagating out of the loader.
        if (processName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)) {
            try {
                JSBBridgeInit.initFramework(application, new JsbSafetyChecker());
            } catch (VerifyError e) {
                FastLogUtils.e("Register jsb module with exception.", e);
            }
        }
    }

    /**
     * Create JSB framework task.
     *
     * @param priority task priority
     * @return JSB framework task object
     */
    @Nullable
    public static StartupUnit<Void> createJsbTask(@NonNull Priority priority, @NonNull Application application) {
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find(INIT_JSB_TASK);
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName(INIT_JSB_TASK).setPriority(priority)
                .setLoader((unit) -> {
                    initJsbFramework(application, unit.getCallback().getProcessName());
                    return void.class;
                }).setInterceptor(InitTaskFactory::isSandboxProcess).setAsync(false);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    /**
     * Create push task.
     *
     * @param priority task priority
     * @return push task object
     */
    @Nullable
    public static StartupUnit<Void> createPushTask(@NonNull Priority priority, @NonNull Application application) {
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find(INIT_PUSH_TOOL_TASK);
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName(INIT_PUSH_TOOL_TASK).setPriority(priority)
                .setLoader((unit) -> {
                    // Push setup runs synchronously in the loader with the Application captured at
                    // creation.
                    PushTool.INSTANCE.init(application);
                    return void.class;
                }).setInterceptor(InitTaskFactory::isSandboxProcess).setAsync(false);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    /**
     * Create restriction task: connects the car kit's status manager and registers the car's UX
     * restriction module with the engine's other modules.
     *
     * @param priority task priority
     * @return restriction task object
     */
    @Nullable
    public static StartupUnit<Void> createRestrictionTask(@NonNull Priority priority) {
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find(INIT_RESTRICTION_TASK);
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName(INIT_RESTRICTION_TASK).setPriority(priority)
                .setLoader((unit) -> {
                    // The car kit helper is initialized first. Registration of the restriction
                    // module is deferred to a callback handed to CallbackRegistry, and a
                    // WXException there is only logged.
                    CarKitHelper.getInstance().init();
                    CallbackRegistry.register(() -> {
                        try {
                            FastAppRegistry.registerModule("system.restriction", RestrictionModule.class);
                        } catch (WXException e) {
                            FastLogUtils.e(TAG, "register restriction module fail");
                        }
                    });
                    return void.class;
                }).setInterceptor(InitTaskFactory::isSandboxProcess).setAsync(false);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    /**
     * Create quick common task.
     *
     * @param priority task priority
     * @return quick common task object
     */
    @Nullable
    public static StartupUnit<Void> createQuickCommonTask(@NonNull Priority priority, @NonNull Application application) {
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find(INIT_QUICK_COMMON_TASK);
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName(INIT_QUICK_COMMON_TASK)
                .setPriority(priority).setLoader((unit) -> {
                    // This unit is async and uses isHmsMessageProcess rather than the sandbox
                    // interceptor.
                    registerActivityCallbacks(application);
                    return void.class;
                }).setInterceptor((unit, processName) -> {
                    return isHmsMessageProcess(unit, processName);
                }).setAsync(true);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }

    private static void registerActivityCallbacks(Application application) {
        // AppRuntime is initialized before the listener and the receiver below are registered on
        // it.
        NetworkStateMonitor.getInstance().init(application);
        AppRuntime.INSTANCE.init(application);
        AppRuntime.INSTANCE.addVisibilityListener(new AppRuntime.LifecycleListener() {
            @Override
            public void onVisibility(FastAppBaseActivity activity) {
                FastLogUtils.e("FastApplication", "onDestroyActivity ");

                Stack<Activity> stack = ActivityStackManager.getInstance().getStack();
                // Cleanup happens only when the activity stack is empty and neither debug mode nor
                // logging is enabled. With a top page present, it runs the exit handler, notifies
                // the bridge and the lifetime manager that the app is destroyed, then clears that
                // package's feature flag and the nav bar setter.
                if (stack != null && stack.size() == 0
                        && !GlobalConfig.getInstance().isDebugMode()
                        && !GlobalConfig.getInstance().isLoggingEnabled()) {
                    RuntimeAppInfo top = AppRuntime.INSTANCE.getTopPage();
                    if (top != null) {
                        new AppExitHandler(activity.getApplicationContext(), top).handleExit();
                        FastBridgeManager.getInstance().callAppDestroy(top.getPackageName());
                        AppLifetimeManager.getInstance()
                                .notifyAppDestroyed(activity.getApplicationContext(), top.getPackageName());
                        AppRuntime.INSTANCE.setFeatureFlag(top.getPackageName(), false);
                        WXSDKEngine.setActivityNavBarSetter(null);
                    }

                    // start update checker
                    if (!QuickAppManager.getHostPackageName()
                            .equals(AppRuntime.INSTANCE.getProcessName())) {
                        // The update service starts only when the runtime process is not the host
                        // package process, whether or not a top page existed.
                        FastLogUtils.e("FastApplication", "CheckUpdate.startUpdateService");
                        RpkUpdateRequester.startUpdateService(activity);
                    }
                }
            }
        });

        AppRuntime.INSTANCE.registerExitReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignored broadcasts are null intents, intents whose extras fail to parse, other
                // actions, and exits whose "process_name" extra is missing or names another
                // process.
                if (intent == null) {
                    return;
                }

                if (CommonUtils.hasParseException(intent)) {
                    return;
                }

                if (!"fast_app_exit_broadcast_action".equals(intent.getAction())) {
                    return;
                }

                String processName = intent.getStringExtra("process_name");
                if (processName == null || !processName.equals(AppRuntime.INSTANCE.getProcessName())) {
                    FastLogUtils.d(TAG, "exit:" + processName + " cur:" + AppRuntime.INSTANCE.getProcessName());
                    return;
                }

                FastLogUtils.i(TAG, "exit:" + processName);
                // The sandbox is disconnected before any activity is finished.
                WXBridgeManager.getInstance().disconnectSandbox();
                Stack<Activity> stack = ActivityStackManager.getInstance().getStack();
                // With activities still open, exit is deferred. A listener that calls delayExit
                // once the stack is empty is added before the activities are finished, so it is in
                // place when the last one goes. Each activity is then asked to finish:
                // FastAppBaseActivity through finishActivity, any other activity through finish.
                if (stack != null && !stack.isEmpty()) {
                    // listener exit when all activity finished
                    AppRuntime.INSTANCE.addVisibilityListener(new AppRuntime.LifecycleListener() {
                        @Override
                        public void onVisibility(FastAppBaseActivity activity) {
                            Stack<Activity> stack = ActivityStackManager.getInstance().getStack();
                            if (stack == null || stack.size() != 0) {
                                return;
                            }

                            delayExit(application.getApplicationContext(), MAX_EXIT_DELAY_MS);
                        }
                    });

                    for (Activity activity : stack) {
                        if (activity == null) {
                            continue;
                        }

                        FastLogUtils.i(TAG, "finish:" + activity.getClass());
                        if (activity instanceof FastAppBaseActivity) {
                            ((FastAppBaseActivity) activity).finishActivity();
                        } else {
                            activity.finish();
                        }
                    }

                    return;
                }

                // With no activities open, process removal is scheduled immediately,
                // MAX_EXIT_DELAY_MS from now.
                delayExit(application.getApplicationContext(), MAX_EXIT_DELAY_MS);
            }
        });
    }

    /**
     * Create sub package task.
     *
     * @param priority task priority
     * @return sub package task object
     */
    @Nullable
    public static StartupUnit<Void> createSubPackageTask(@NonNull Priority priority, @NonNull Application application) {
        StartupUnit<Void> task = StartupUnit.UnitManager.getInstance().find(INIT_SUB_PACKAGE_TASK);
        if (task != null) {
            return task;
        }
        StartupUnit.Builder builder = new StartupUnit.Builder().setName(INIT_SUB_PACKAGE_TASK)
                .setPriority(priority).setLoader((unit) -> {
                    // Only hands the application context to SubPackageManager; the unit is async
                    // and uses isHmsMessageProcess as its interceptor.
                    SubPackageManager.getInstance().setContext(application.getApplicationContext());
                    return void.class;
                }).setInterceptor((unit, processName) -> {
                    return isHmsMessageProcess(unit, processName);
                }).setAsync(true);
        return StartupUnit.UnitManager.getInstance().register(builder);
    }
}
