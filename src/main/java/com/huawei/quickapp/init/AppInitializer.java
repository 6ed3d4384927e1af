/*
 * Sets up the quick-app SDK in each process of the host application. A caller takes the shared
 * instance from getInstance and calls init from its Application. init sets the debug flag and
 * logging, stops early in isolated processes, and applies the supplied QuickAppConfig. It then
 * runs syncInit, which on the calling thread registers server beans, interface-bus services,
 * allow-list contexts and the crash handler, and starts the HBS service. Finally startCreator
 * launches background task groups through a TaskCreator and, outside launcher and H5 processes,
 * waits for them with a one-second limit; connectSandboxService is a separate static entry that
 * binds the bridge to a sandbox service picked by process name.
 */
package com.huawei.quickapp.init;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.deviceinfo.HwFoldScreenDeviceManager;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.GrsRegisterEx;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.OpenAppModule;
import com.huawei.fastapp.api.module.fetch.FetchInterceptor;
import com.huawei.fastapp.api.module.notification.NotificationModule;
import com.huawei.fastapp.api.module.webview.SharedInstanceHolder;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.api.service.apptoolkit.InstallerHolder;
import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.app.interception.http.SubStartupRequestBean;
import com.huawei.fastapp.app.storage.DynamicPermissionListener;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.RequestInterceptor;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.Priority;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.StartupUnit;

import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.CustomConfig;
import com.huawei.fastapp.UnionMenuHelper;
import com.huawei.fastapp.WeexApplication;
import com.huawei.fastapp.MainToChildMsgSender;
import com.huawei.fastapp.QuickAppSdkInfo;
import com.huawei.fastapp.TrustVerifier;
import com.huawei.fastapp.RecommendLauncher;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.ProtocolComponent;
import com.huawei.fastapp.ProtocolHelperRegister;
import com.huawei.fastapp.DefaultGrsProcessorHolder;
import com.huawei.fastapp.log.api.FastAppLogApi;
import com.huawei.fastapp.log.api.LogConfigs;
import com.huawei.fastapp.AgreementService;
import com.huawei.fastapp.AccountLifecycle;
import com.huawei.fastapp.FastAppLifecycle;
import com.huawei.fastapp.AppServiceStub;
import com.huawei.fastapp.AppReserveListSync;
import com.huawei.fastapp.ReserveListSync;
import com.huawei.fastapp.ServiceStub;
import com.huawei.fastapp.ServiceStubRegistry;
import com.huawei.fastapp.CrashHandler;
import com.huawei.fastapp.AppStatusManager;
import com.huawei.fastapp.CrashCallback;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.AppAllowListProvider;
import com.huawei.fastapp.EmptyAgreementService;
import com.huawei.fastapp.FastAppPreferencesHolder;
import com.huawei.fastapp.FastAppHolder;
import com.huawei.fastapp.ResultResponse;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.LauncherConstants;
import com.huawei.fastapp.InitTaskFactory;
import com.huawei.fastapp.ExternalUrlHandler;
import com.huawei.fastapp.AppTrustChecker;
import com.huawei.fastapp.TaskCreator;
import com.huawei.fastapp.TaskGroup;
import com.huawei.fastapp.ServerGrsProcessor;
import com.huawei.fastapp.GrsServerUrls;
import com.huawei.fastapp.commons.adapter.AdapterRegistry;
import com.huawei.fastapp.commons.adapter.DefaultAppInstallChecker;
import com.huawei.fastapp.AppLifetimeManager;
import com.huawei.fastsdk.FrescoUtils;
import com.huawei.hbs2.framework.HbsConstants;
import com.huawei.hbs2.framework.HbsWebAppService;
import com.huawei.hbs2.sandbox.HbsWebAppSandbox;
import com.huawei.hms.network.NetworkKit;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.WXBridgeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.protocol.agreement.AppAgreementHelper;
import app.protocol.agreement.ProtocolHelperRegistry;

/**
 * FastApp initialization helper class, used to complete SDK initialization
 */
public class AppInitializer {

    private static final String TAG = "h";

    /**
     * The setting that holds the store server's address, e.g. http://127.0.0.1:8080/.
     */
    public static final String STORE_URL_SETTING = "fastapp.store.url";

    /**
     * Created eagerly and returned by getInstance, so the creator and hbsServiceName fields below
     * keep their state across calls within one process.
     */
    private static final AppInitializer INSTANCE = new AppInitializer();

    /**
     * Holds what startService returned; once it is non-null, startHbsService returns early. It
     * stays null if startService throws or returns null, so a later call tries again.
     */
    private ComponentName hbsServiceName;

    /**
     * Set at the very start of init, before any step that can fail or return, so isInitialized
     * reports true even when init returns false or stops in an isolated process.
     */
    private boolean initialized = false;

    /**
     * init creator
     */
    private TaskCreator creator;

    /**
     * Builds and starts the background groups, keeping the creator in the field so waitForCreator
     * can reach it. Processes named with the launcher package prefix and the H5 launcher process
     * do not wait; every other process blocks in waitForCreator.
     */
    private void startCreator(Application application, @NonNull String curProcessName) {
        //start creator
        creator = this.createCreator(curProcessName, application);
        creator.start();
        if (!isSpecialProcess(curProcessName)) {
            waitForCreator();
        }
    }

    /**
     * Sandboxing process connection sandbox
     */
    public static void connectSandboxService(Application application, String processName) {
        // The host's main process turns the sandbox feature off, so the check below skips the bind
        // there.
        if (QuickAppManager.getHostPackageName().equals(processName)) {
            WXEnvironment.disableSandboxFeature();
        }
        if (!WXEnvironment.isSandboxFeatureDisabled()) {
            final Class<?> sandboxClass = getSandboxClass(processName);
            // A process name with no entry in getSandboxClass's map gets no sandbox connection.
            if (sandboxClass != null) {
                // The component pairs this app's package with the mapped class; for example,
                // process LAUNCHER_1 binds SandboxInstance1 in the same package.
                WXBridgeManager.getInstance().
                        connectSandbox(application,
                                new ComponentName(application.getPackageName(), sandboxClass.getName()));
            }
        }
    }

    /**
     * Gives the name used in crash reports: the package name in the main process; otherwise the
     * top page's package when AppRuntime has one; failing that, the raw process name.
     */
    private String getProcessName(Context context) {
        String curProcessName = ProcessUtils.getCurrentProcessName(context);
        String sourceProcessName = context.getPackageName();
        // Outside the main process, use the package name of the top app if there is one
        if (sourceProcessName.equals(curProcessName)) {
            return sourceProcessName;
        }
        RuntimeAppInfo topApp = AppRuntime.INSTANCE.getTopPage();
        if (topApp != null) {
            return topApp.getPackageName();
        }
        return curProcessName;
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Maps the six numbered launcher processes, the H5 launcher and the HBS service name to their
     * sandbox instance classes; any other name yields null. The map is rebuilt on every call.
     */
    private static Class<?> getSandboxClass(String processName) {
        Map<String, Class<?>> map = new HashMap<>();
        map.put(ProcessUtils.LAUNCHER_0, HbsWebAppSandbox.SandboxInstance0.class);
        map.put(ProcessUtils.LAUNCHER_1, HbsWebAppSandbox.SandboxInstance1.class);
        map.put(ProcessUtils.LAUNCHER_2, HbsWebAppSandbox.SandboxInstance2.class);
        map.put(ProcessUtils.LAUNCHER_3, HbsWebAppSandbox.SandboxInstance3.class);
        map.put(ProcessUtils.LAUNCHER_4, HbsWebAppSandbox.SandboxInstance4.class);
        map.put(ProcessUtils.LAUNCHER_5, HbsWebAppSandbox.SandboxInstance5.class);
        map.put(ProcessUtils.LAUNCHER_H5, HbsWebAppSandbox.SandboxInstanceH5.class);
        map.put(HbsConstants.IntentKeys.HBS_SERVICE_NAME, HbsWebAppSandbox.SandboxInstanceDefault.class);
        return map.get(processName);
    }

    /**
     * Renders the whole stack trace as UTF-8 text for crash reports. On an encoding or stream
     * error it logs and returns what it has: the empty string, or the text already read if only
     * closing failed.
     */
    private String stackTraceToString(Throwable throwable) {
        String ret = "";
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             PrintWriter pw = new PrintWriter(new OutputStreamWriter(baos, StandardCharsets.UTF_8))) {
            throwable.printStackTrace(pw);
            // The PrintWriter buffers through an OutputStreamWriter, so without this flush baos
            // could still be empty when it is read.
            pw.flush();
            ret = baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            FastLogUtils.e(TAG, "UnsupportedEncodingException fail");
        } catch (IOException e) {
            FastLogUtils.e(TAG, "IOException fail");
        }
        return ret;
    }

    /**
     * Handled exceptions and uncaught ones both go to reportCrash with the same application; the
     * thread argument is not used.
     */
    private void setupCrashHandler(final Application application) {
        // Report exceptions caught by the crash handler
        CrashHandler.install(application, new CrashCallback() {
            @Override
            protected void onException(Throwable ex) {
                reportCrash(application, ex);
            }
            @Override
            protected void onUncaughtException(Thread thread, Throwable ex) {
                reportCrash(application, ex);
            }
        });
    }
    /**
     * create task executor
     *
     * @param curProcessName current process name
     * @param application    application
     */
    private TaskCreator createCreator(@NonNull String curProcessName, @NonNull final Application application) {
        // init a group level tasks
        TaskGroup initGroup = TaskGroup.ofBackground("init-group");
        // Anonymous LinkedList subclass filled in its instance initializer. The serialVersionUID
        // is there because LinkedList is Serializable. All five units share PRIORITY_300.
        initGroup.addItems(new LinkedList<StartupUnit<?>>() {
            private static final long serialVersionUID = 3943945118185646661L;

            {
                add(InitTaskFactory.createCertTask(Priority.PRIORITY_300));
                add(InitTaskFactory.createQuickCommonTask(Priority.PRIORITY_300, application));
                add(InitTaskFactory.createSubPackageTask(Priority.PRIORITY_300, application));
                add(InitTaskFactory.createPushTask(Priority.PRIORITY_300, application));
                add(InitTaskFactory.createRestrictionTask(Priority.PRIORITY_300));
            }
        });

        // init a group level tasks
        TaskGroup hbsGroup = TaskGroup.ofBackground("hbs-group");
        // The preload unit takes the application context rather than the Application itself,
        // unlike the other units here.
        hbsGroup.addItems(new LinkedList<StartupUnit<?>>() {
            private static final long serialVersionUID = 4002813633952719284L;

            {
                add(InitTaskFactory.createSandboxTask(Priority.PRIORITY_300, application));
                add(InitTaskFactory.createFastEngineTask(Priority.PRIORITY_300, application));
                add(InitTaskFactory.createPreloadTask(Priority.PRIORITY_300, application.getApplicationContext()));
                add(InitTaskFactory.createGlideTask(Priority.PRIORITY_300, application));
            }
        });

        // init a group level tasks
        TaskGroup frescoGroup = TaskGroup.ofBackground("fresco-group");
        frescoGroup.addItems(new LinkedList<StartupUnit<?>>() {
            private static final long serialVersionUID = -4574964880714994118L;

            {
                add(InitTaskFactory.createFrescoTask(Priority.PRIORITY_300, application));
            }
        });

        // The group list is fresco, init, hbs and, only when the host check fails, jsb appended
        // last.
        TaskCreator creator = null;
        // Without an available host, the JSB group is loaded as well
        if (!DeviceInfoUtil2.isHostAvailable(application)) {
            // init a group level tasks
            TaskGroup jsbGroup = TaskGroup.ofBackground("jsb-group");
            jsbGroup.addItems(new LinkedList<StartupUnit<?>>() {
                private static final long serialVersionUID = 4002813633952719285L;

                {
                    add(InitTaskFactory.createJsbTask(Priority.PRIORITY_300, application));
                }
            });
            creator = new TaskCreator(curProcessName, application.getPackageName(),
                    Arrays.asList(frescoGroup, initGroup, hbsGroup, jsbGroup));
        } else {
            creator = new TaskCreator(curProcessName, application.getPackageName(),
                    Arrays.asList(frescoGroup, initGroup, hbsGroup));
        }
        return creator;
    }
    /**
     * initialize log module
     */
    private void initLog(@NonNull Application app, @NonNull QuickAppConfig config) {
        // Logging is set up once per process, so a second init keeps the first adapter. A supplied
        // log adapter wins; otherwise printing follows the debuggable flag, which init sets just
        // before calling this.
        if (!FastAppLogApi.isInitialized()) {
            if (config.getLogAdapter() != null) {
                FastAppLogApi.init(config.getLogAdapter());
            } else {
                LogConfigs logConfigs = new LogConfigs.Builder().setLogPrintFlag(WXEnvironment.isApkDebugable())
                        .setLogTag("FastAPP").setTraceStack(false).setBetaVersion(false).build();
                FastAppLogApi.init(app, logConfigs);
            }
        }
    }

    /**
     * Passes a JSON config with core_switch_ai set to false; if put fails, the string of the empty
     * object is passed instead. The callback only logs the outcome, and nothing here waits for it.
     */
    private void initNetworkKit(Context context) {
        JSONObject initConfig = new JSONObject();
        try {
            initConfig.put("core_switch_ai", false);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "NetworkKit init JSONException");
        }
        NetworkKit.init(context, new NetworkKit.Callback() {
            @Override
            public void onResult(boolean success) {
                FastLogUtils.iF(TAG, "NetworkKit init result" + success);
            }
        }, initConfig.toString());
    }

    /**
     * True for any process whose name starts with the launcher package, and for the H5 launcher
     * process. These processes build their own OkHttp client in syncInit and skip the wait in
     * startCreator.
     */
    private boolean isSpecialProcess(String curProcessName) {
        return curProcessName.startsWith(LauncherConstants.LAUNCHER_PACKAGE)
                || curProcessName.equals(ProcessUtils.LAUNCHER_H5);
    }

    /**
     * Each optional part of the config is applied only when non-null, so absent parts leave the
     * holders as they were. The network adapter goes to setAppInfo and the data provider to
     * setConfig. The package-name listener is registered on every call.
     */
    private void applyConfigs(@NonNull Application application, QuickAppConfig config) {
        //Custom settings
        if (config.getNetworkAdapter() != null) {
            FastAppHolder.getInstance().setAppInfo(config.getNetworkAdapter());
        }

        if (config.getDataProvider() != null) {
            FastAppHolder.getInstance().setConfig(config.getDataProvider());
        }

        if (config.getDownloadConfig() !=null) {
            AgreementRegionHelper.INSTANCE.init(application, config.getDownloadConfig());
        }
        if (config.getStorageAdapter() !=null) {
            ProtocolUtils.INSTANCE.init(application, config.getStorageAdapter());
        }

        WeexApplication.registerPackageNameListener();
    }
    /**
     * Start hbs process
     */
    private void startHbsService(Context context) {
        if (hbsServiceName != null) {
            FastLogUtils.iF(TAG, "Hbs service has been started.");
            return;
        }
        FastLogUtils.iF(TAG, "begin start hbs service");
        // An explicit intent naming HbsWebAppService inside this app, with a fixed action and the
        // launcher category.
        Intent intent = new Intent(context, HbsWebAppService.class);
        intent.setAction("com.huawei.hbs2.framework.START_SERVICE");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Android can refuse startService with SecurityException, or with IllegalStateException
        // when background service starts are not allowed; both are logged and swallowed so init
        // carries on.
        try {
            hbsServiceName = context.startService(intent);
        } catch (SecurityException e) {
            FastLogUtils.e(TAG, "HbsWebAppBaseActivity.connectToService: fail to connect framework service, error: " + e.getMessage());
        } catch (IllegalStateException e) {
            FastLogUtils.eF(TAG, "startHbsService IllegalStateException");
        }
    }

    /**
     * Runs on the caller's thread before any background task starts. AppContextHolder and the HTTP
     * client configuration are set before every other registration in this method.
     */
    private void syncInit(Application application, @NonNull  String curProcessName) {
        Log.i(TAG, "syncInitTask!");
        AppContextHolder.init(application);
        HttpClientConfigurer.configure(application);

        if (isSpecialProcess(curProcessName)) {
            FetchInterceptor interceptor = null;
            // An interceptor is attached only when an inspector is present; otherwise null goes to
            // buildOkhttpClient.
            if(FetchInterceptor.isInspectorPresent()){
                interceptor = new FetchInterceptor();
            }
            FrescoUtils.buildOkhttpClient(application, interceptor);
        }
        initNetworkKit(application);

        // Give each process its own WebView data directory
        setWebViewDataDirectorySuffix(curProcessName);

        // The main-process branch checks for existing registrations and fills only the gaps, so
        // implementations a host registered earlier are kept. The other branch registers
        // everything unconditionally.
        boolean isFastAppMain = QuickAppManager.getHostPackageName().equals(curProcessName);
        if (isFastAppMain) {
            FastLogUtils.d(TAG, "main process fastserver not inited" + curProcessName);
            if (!GrsServerUrls.hasFastServerImpl()) {
                GrsServerUrls.setFastServerImpl(new QuickAppSdkInfo());
            }
            AppLifetimeManager.getInstance().registerLifetimeListener(application);
            // Service type 28 and its ServerGrsProcessor are installed only when there is neither
            // a default processor holder nor a processor already set for 28.
            if (DefaultGrsProcessorHolder.getInstance() == null && GrsRegisterEx.getProcesser(28) == null) {
                FastLogUtils.d(TAG, "GrsRegister has not registered");
                AppStoreType.setDefaultServiceType(28);
                GrsRegisterEx.setProcesser(28, new ServerGrsProcessor());
            }

            // If creating the client.front2 response bean throws InstantiationException,
            // StartupResponse is registered for it through ServerAgent; an IllegalAccessException
            // is only logged.
            try {
                ServerReqRegister.registerWhiteList("client.front2");
                ServerReqRegister.createResponseBean("client.front2");
                FastLogUtils.d(TAG, "StartupRequestBean has registered");
            } catch (InstantiationException e) {
                // default setting implemented
                ServerAgent.registerResponse("client.front2", StartupResponse.class);
            } catch (IllegalAccessException e) {
                FastLogUtils.e(TAG, "StartupRequestBean exception " + e.getMessage());
            }

            // Same pattern for client.operReport, except the fallback registers ResultResponse
            // through ServerReqRegister.
            try {
                ServerReqRegister.registerWhiteList("client.operReport");
                ServerReqRegister.createResponseBean("client.operReport");
                FastLogUtils.d(TAG, "OperReportRequest has registered");
            } catch (InstantiationException e) {
                // default setting implemented
                ServerReqRegister.registerResponse("client.operReport", ResultResponse.class);
            } catch (IllegalAccessException e) {
                FastLogUtils.e(TAG, "OperReportRequest exception " + e.getMessage());
            }

            // callMethod throwing NotRegisterExecption is how a missing registration is detected;
            // only then is AppStatusManager registered.
            try {
                InterfaceBusManager.callMethod(IAppStatusManage.class);
                FastLogUtils.d(TAG, "IAppStatusManage has registered");
            } catch (NotRegisterExecption execption) {
                InterfaceBusManager.registerMethod(IAppStatusManage.class, new AppStatusManager());
            }

            // A registered AgreementService that is a ProtocolComponent is replaced by
            // EmptyAgreementService, as is a missing one; any other implementation stays.
            try {
                AgreementService service = InterfaceBusManager.callMethod(AgreementService.class);
                if (service instanceof ProtocolComponent) {
                    InterfaceBusManager.registerMethod(AgreementService.class, new EmptyAgreementService());
                } else {
                    FastLogUtils.d(TAG, "IProtocolComponent has registered");
                }
            } catch (NotRegisterExecption execption) {
                InterfaceBusManager.registerMethod(AgreementService.class, new EmptyAgreementService());
            }
            // The app's own agreement helper, which the agreement manager takes when it is created.
            ProtocolHelperRegistry.getInstance().registerHelper(AppAgreementHelper.class);
            // The same helper class also goes to the second registry.
            ProtocolHelperRegister.getInstance().register(AppAgreementHelper.class);
        } else {
            //If it is not the main process, some processes need to be configured
            MainToChildMsgSender.registerChild(application);
            // Sub-processes also whitelist both methods, and client.front2 uses
            // SubStartupRequestBean as its request bean.
            GrsServerUrls.setFastServerImpl(new QuickAppSdkInfo());
            ServerReqRegister.registerWhiteList("client.front2");
            ServerReqRegister.registerWhiteList("client.operReport");
            ServerReqRegister.registerAddRequestBean("client.front2", SubStartupRequestBean.class); // 子进程 method 的 reqbean
            ServerReqRegister.registerResponse("client.front2", StartupResponse.class);
            ServerReqRegister.registerResponse("client.operReport", ResultResponse.class);

            // set server type as fast server in sub process after register
            AppStoreType.setDefaultServiceType(28);
            // Set after the registrations above, as the preceding comment requires.
            GrsRegisterEx.setProcesser(28, new ServerGrsProcessor());
            InterfaceBusManager.registerMethod(IAppStatusManage.class, new AppStatusManager());
        }
        // From here on, every registration applies to both main and sub-processes.
        InterfaceBusManager.registerMethod(FastAppLifecycle.class, new AccountLifecycle());
        ServiceStubRegistry.register(ServiceStub.TAG, AppServiceStub.class);
        ServiceStubRegistry.register(ReserveListSync.TAG, AppReserveListSync.class);
        // Runs after the GRS processor for type 28 has been set in both branches.
        registerStoreAddr();
        SystemDynamicPermissionManager.setSystemDynamicPermissionListener(new DynamicPermissionListener(application));
        FastAppPreferencesHolder.setPreferences(FastAppPreferences.getInstance(application));
        InstallerHolder.setInstaller(new OpenAppModule());

        // create a customer whitelist object.
        CustomConfig customConfig = new CustomConfig(application);
        // One CustomConfig instance is shared by every allow-list consumer below, so all of them
        // read the same configuration.
        DeviceModule.setWhiteListContext(customConfig);
        NotificationModule.setWhiteListContext(customConfig);
        // Import the configuration information and provide it to the current interface for verification.
        ExternalUrlHandler.initWhiteList(customConfig);
        RequestInterceptor.setWhiteListContext(customConfig);
        UnionMenuHelper.setWhiteListContext(customConfig);

        //application allow list
        AppAllowListProvider.setWhiteListContext(customConfig);

        // Inject verifier
        AppTrustChecker.setErrorListener(new TrustVerifier());
        FastLogUtils.iF(TAG, "startMonitorFoldDisplayMode!");
        // Fold display monitoring starts only when this is not the host app.
        if (!HostUtil.isHostApp()) {
            HwFoldScreenDeviceManager.startMonitorFoldDisplayMode();
        }
        AdapterRegistry.setChecker(new DefaultAppInstallChecker());

        //Crash record
        if (!WXEnvironment.isApkDebugable() && !WXEnvironment.isApkLoader()) {
            // Only builds that are neither debuggable nor an apk loader install the crash handler;
            // debug builds keep the default crash behaviour.
            setupCrashHandler(application);
        }
        //Set the interface proxy implementation class
        if (HostUtil.isHostApp()) {
            // The recommend launcher is installed as the shared instance only in the host app.
            SharedInstanceHolder.setSharedInstance(new RecommendLauncher());
        }
        // Called last; it returns at once if an earlier call already started the service.
        startHbsService(application);
        Log.i(TAG, "syncInitTask end!");
    }

    /**
     * Nothing is reported unless checkProtocolBackground returns true. The report carries
     * getProcessName's name, the full trace text, event code 1079 and ex.toString().
     */
    private void reportCrash(Context context, Throwable ex) {
        if (ProtocolUtils.INSTANCE.checkProtocolBackground()) {
            String errorLog = stackTraceToString(ex);
            String processName  = getProcessName(context);
            MaintainDataReporter.getInstance().reportCrash(context, processName, errorLog, 1079, ex.toString());
        }
    }

    /**
     * Only on Android P and later, where setDataDirectorySuffix exists; Android requires it before
     * the first WebView in the process. A single process can use only one data directory, so each
     * process name gets its own suffix.
     */
    private void setWebViewDataDirectorySuffix(String curProcessName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!TextUtils.isEmpty(curProcessName)) {
                // Only the text after the last dot is kept: "com.example.app.sub" gives "sub".
                // With no dot, lastIndexOf is -1 and the whole name is kept.
                int lastIndex = curProcessName.lastIndexOf(".");
                String processName = curProcessName.substring(lastIndex + 1);
                WebView.setDataDirectorySuffix(processName);
            }
        }
        FastLogUtils.iF(TAG, "webViewSetDataDirectorySuffix end");
    }

    /**
     * init the package
     */
    public boolean init(@NonNull final Application application, QuickAppConfig config) {
        // Order matters: initLog's default config reads the debug flag set just before it. An
        // isolated process stops once logging is ready, before any config or registration.
        initialized = true;

        //set debug flag
        setDebugFlag(application);
        initLog(application, config);
        boolean isolated  = android.os.Process.isIsolated();
        // Check if it is a sandboxed process
        if (isolated) {
            FastLogUtils.w("this is sandbox process");
            return true;
        }

        com.huawei.android.hms.agent.common.a_2.j.j(application, null);
        applyConfigs(application, config);
        // get process name
        String curProcessName = ProcessUtils.getCurrentProcessName(application);

        // An IllegalStateException from syncInit makes init return false without starting the
        // background tasks; any other exception propagates to the caller.
        try {
            // sync to init module
            syncInit(application, curProcessName);
        }catch (IllegalStateException e) {
            Log.e(TAG, "syncInitTask IllegalStateException : " + e.getMessage());
            return false;
        }
        //init tasks
        startCreator(application, curProcessName);
        // Startup summary with app version name, version code and process name, logged once per
        // successful init.
        String msgLog = "APP-START:,getAppVersionName:" + FastUtils.getAppVersionName(application);
        msgLog += ",getVersionCode:" + FastUtils.getAppVersionCode(application);
        msgLog += ",curProcessName:" + curProcessName;
        FastLogUtils.iF(TAG, msgLog);
        Log.i(TAG, "onCreate end!");
        return true;
    }

    /**
     * is initialized or not
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * set debug flag
     */
    public void setDebugFlag(Application application) {
        // Any exception while reading the application info is treated as not debuggable.
        try {
            WXEnvironment.setApkDebugable((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            WXEnvironment.setApkDebugable(false);
        }
    }

    /**
     * The store's address is a setting (a run points it at its store server); without it the
     * address is filled from the route service when a request first needs it.
     */
    private static void registerStoreAddr() {
        // Reads a JVM system property; when it is unset or empty, the store address is left
        // untouched.
        String storeUrl = System.getProperty(STORE_URL_SETTING);
        if (!TextUtils.isEmpty(storeUrl)) {
            // The current SERVER_STORE entry is fetched, its address replaced with the property
            // value, and registered back under the same key.
            ServerAddrConfig.ServerAddr storeAddr = ServerAddrConfig.getServerAddr(ServerAddrConfig.SERVER_STORE);
            storeAddr.setAddr(storeUrl);
            ServerAddrConfig.registerServerAddr(ServerAddrConfig.SERVER_STORE, storeAddr);
        }
    }

    /**
     * wait for the task creator to complete very high priority task
     */
    public void waitForCreator() {
        // With a null creator (startCreator has not run) this does nothing. A false result from
        // awaitUnits within one second is only logged, never thrown.
        if (creator != null && !creator.awaitUnits(1, TimeUnit.SECONDS)) {
            Log.e(TAG, "Creator execution failed, creator: " + creator.getName());
        }
    }
}
