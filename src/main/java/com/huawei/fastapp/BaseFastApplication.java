/*
 * Base Application that sets up the fast app runtime in each process. onCreate resolves the
 * current process name first. For the oobe process or an unprovisioned device it runs only
 * initSdks. Otherwise it runs initComponents synchronously, then a TaskCreator of four worker
 * groups, for which most processes block but the launcher and h5 processes do not. The two
 * callbacks registered in installCrashHandler turn throwables into stack trace strings, reported
 * only once no agreement is pending. Subclasses supply connectSandboxIfNeeded2 and
 * initFastAppServices.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;
import com.huawei.appgallery.foundation.deviceinfo.HwFoldScreenDeviceManager;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.permission.PermissionHelper;
import com.huawei.fastapp.api.view.web.WebViewManager;
import com.huawei.fastapp.app.launcher.AgreementPrefs;
import com.huawei.fastapp.app.agreement.ProtocolChecker;
import com.huawei.fastapp.app.bi.BiReportAdapter;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.channel.ChannelInfo;
import com.huawei.fastapp.app.util.ExposureConfig;
import com.huawei.fastapp.app.network.DeviceParams;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.navigation.NavigationManager;
import com.huawei.fastapp.app.permission.DynamicPermissionListener;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.task.Priority;
import com.huawei.fastapp.app.task.TaskCreator;
import com.huawei.fastapp.app.task.TaskUnit;
import com.huawei.fastapp.app.task.UnitGroup;
import com.huawei.fastapp.app.ui.menu.MenuConfig;
import com.huawei.fastapp.commons.adapter.LogAdapter;
import com.huawei.fastapp.sdk.protocol.ProtocolManager;
import com.huawei.fastapp.sdk.server.ServerUrls;
import com.huawei.fastapp.sdk.protocolcheck.ProtocolStateHelper;
import com.huawei.fastapp.messagechannel.service.impl.MessageChannelManager;
import com.huawei.fastapp.agreement.AgreementImpl;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.router.prefs.FastAppPreferencesHolder;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastsdk.FrescoUtils;
import com.huawei.secure.android.common.g.f.b_2;
import com.taobao.weex.WXEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import com.huawei.fastapp.MultiDexInstaller;
import hbs.webview.SeparateDirApplication;

public abstract class BaseFastApplication extends SeparateDirApplication {

    protected static final String TAG = "FastApplication";

    /**
     * Null until startInitTasks runs, and the oobe path skips that, so waitForInitializer then
     * does nothing.
     */
    private TaskCreator initializer;

    static {
        // Runs at class load, before attachBaseContext and onCreate, so every FastAppLog call in
        // this class goes through the LogAdapter.
        FastAppLog.setLogger(new LogAdapter());
    }

    private void installCrashHandler() {
        // Both overridden hooks of the b_2 object forward their throwable to reportCrash with the
        // application context.
        com.huawei.secure.android.common.g.f.a_2.a(this, new b_2() {
            @Override
            protected void a(Thread thread, Throwable throwable) {
                reportCrash(getApplicationContext(), throwable);
            }

            @Override
            protected void b(Throwable e) {
                reportCrash(getApplicationContext(), e);
            }
        });
    }

    abstract void connectSandboxIfNeeded2(String processName);

    /**
     * The prefix test matches any process name that starts with the launcher name. An empty
     * process name, which isSandboxProcess returns on failure, matches neither test and so waits.
     */
    private void startInitTasks(@NonNull String processName) {
        initializer = createTaskCreator(processName, this);
        initializer.start();
        // 长耗时任务异步分发，launcher与h5进程以外的进程等待执行完成
        if (processName.startsWith("com.huawei.fastapp.app.launcher") || "com.huawei.fastapp.app.h5".equals(processName)) {
        } else {
            waitForInitializer();
        }
    }

    /**
     * Runs synchronously in onCreate before any init task starts. The dev process also registers
     * with AppLifetimeManager, and each exposure consumer gets its own ExposureConfig built from
     * the application context.
     */
    private void initComponents(@NonNull String processName) {
        SdkContext.initialize(this);

        ServerUrls.setAppInfoProvider(new ChannelInfo());
        setWebViewDataSuffix(processName);
        if ("com.huawei.fastapp.dev".equals(processName)) {
            AppLifetimeManager.getInstance().register(this);
        }

        PermissionHelper.setPermissionListener(new DynamicPermissionListener(getApplicationContext()));

        FastAppPreferencesHolder.setPreferences(FastAppPreferences.getInstance(getApplicationContext()));

        NavigationManager.getInstance().init(this);

        ProtocolStateHelper.setProtocolChecker(new ProtocolChecker(this));
        ProtocolManager.setListener(new BiReportAdapter());

        DeviceModule.setWhiteListContext(new ExposureConfig(getApplicationContext()));

        WebViewManager.setExposureConfig(new ExposureConfig(getApplicationContext()));
        MenuConfig.setCustomMenuProvider(new ExposureConfig(getApplicationContext()));
        MessageChannelManager.setExposureConfig(new ExposureConfig(getApplicationContext()));
        //启动监听系统的屏幕
        HwFoldScreenDeviceManager.startMonitorFoldDisplayMode();

        if (!WXEnvironment.isApkLoader()) {
            installCrashHandler();
        }
    }

    /**
     * From Android 9 on, setDataDirectorySuffix is accepted only before WebView is first used in
     * the process, and each process needs its own suffix; earlier versions return here.
     */
    private static void setWebViewDataSuffix(String processName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        // 按进程名后缀区分WebView数据目录
        if (!TextUtils.isEmpty(processName)) {
            // Keeps the text after the last dot, so a process named x.y.h5 gets the suffix h5. A
            // name with no dot gives lastIndexOf -1, so the whole name is used.
            String webViewDataDir = processName.substring(processName.lastIndexOf(".") + 1);
            WebView.setDataDirectorySuffix(webViewDataDir);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // A failed install is only logged, and start-up continues.
            MultiDexInstaller.install(this);
        } catch (Exception e) {
            FastAppLog.error(TAG, "MultiDex install fail");
        }
    }

    // 等待初始化任务执行完成，最多等待1秒
    public void waitForInitializer() {
        // A timeout only logs, and the caller continues without the tasks finished.
        if (initializer != null && !initializer.awaitCompletion(1L, TimeUnit.SECONDS)) {
            FastAppLog.error(TAG, "Creator execution failed, creator: " + initializer.getName());
        }
    }

    @Override
    public void onCreate() {
        FastAppLog.info(TAG, "FastApplication onCreate!");
        super.onCreate();
        // Holds the current process name from isSandboxProcess, or an empty string if it could not
        // be found.
        String currentProcessName = isSandboxProcess();

        //oobe 流程不初始化
        if ("com.huawei.fastapp.oobeprocess".equals(currentProcessName)
                || AgreementPrefs.isNotProvisioned(this)) {
            FastAppLog.info(TAG, "oobe process start");
            // Only initSdks runs here. initComponents and the init tasks are skipped, so
            // initializer stays null.
            initSdks();
            return;
        }

        initComponents(currentProcessName);
        // 长时间的任务异步执行，避免阻塞
        startInitTasks(currentProcessName);
    }

    @Override
    public void onTerminate() {
        HwFoldScreenDeviceUtils.getInstance().stopMonitorFoldDisplayMode();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Called for every trim level, with no check of level.
        FrescoUtils.trimOnLowMemory();
    }

    private void reportCrash(Context context, Throwable throwable) {
        // A crash while an agreement is still needed is not reported at all. The report carries
        // the stack trace, the provider value stored for the current process (an empty string if
        // none) and the device API level.
        if (!AgreementPrefs.isAgreementNeeded(context)) {
            String exceptionInfo = stackTraceToString(throwable);

            String providerValue = getProviderValue(context);
            OperationDataReporter.getInstance().reportCrash(context,
                    providerValue, exceptionInfo,
                    DeviceParams.getApiLevel(context));
        }
    }

    protected abstract void initFastAppServices(String currentProcessName);

    private void initSdks() {
        com.huawei.android.hms.agent.common.a_2.h.a(this, null);
        AgreementUtil.INSTANCE.setup(this, new AgreementImpl());
    }

    private String stackTraceToString(Throwable t) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The flush pushes the buffered characters through the UTF-8 writer into the byte array;
        // without it the decoded string could miss part of the trace.
        PrintWriter pw = new PrintWriter(
                new OutputStreamWriter(byteArrayOutputStream, StandardCharsets.UTF_8));
        t.printStackTrace(pw);
        pw.flush();
        // Stays empty only if UTF-8 decoding throws, and the caller then reports an empty trace.
        String result = "";
        try {
            result = byteArrayOutputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            FastAppLog.error(TAG, "UnsupportedEncodingException fail");
        }
        return result;
    }

    //获取当前进程名在provider中对应的值
    private String getProviderValue(Context context) {
        // Uses ProcessUtils rather than isSandboxProcess, and falls back to an empty string when
        // the provider holds no value for that name.
        String currentProcessName = ProcessUtils.getCurrentProcessName(context);
        return FastAppPreferences.getInstance(context).getStringByProvider(currentProcessName, "");
    }

    /**
     * Builds four named worker groups in the list order other, init, agreement, hbs, with every
     * unit at Priority.HIGH. Each LinkedList is filled in an instance initializer, and the creator
     * is named FastApplicationBase and tied to the given process name.
     */
    private static TaskCreator createTaskCreator(@NonNull String processName, @NonNull BaseFastApplication app) {
        final UnitGroup otherGroup = UnitGroup.createWorkerGroup("other-group");
        otherGroup.addUnits(new LinkedList<TaskUnit<?>>() {
            {
                add(AppInitializer.initOthers(Priority.HIGH, app));
            }
        });

        final UnitGroup initGroup = UnitGroup.createWorkerGroup("init-group");
        initGroup.addUnits(new LinkedList<TaskUnit<?>>() {
            {
                add(AppInitializer.initCert(Priority.HIGH));
                add(AppInitializer.initQuickCommon(Priority.HIGH, app));
                add(AppInitializer.initPushTool(Priority.HIGH, app));
                add(AppInitializer.initSubPackageManager(Priority.HIGH, app));
                add(AppInitializer.initPrefetchManager(Priority.HIGH, app));
                add(AppInitializer.initFresco(Priority.HIGH, app));
            }
        });

        final UnitGroup agreementGroup = UnitGroup.createWorkerGroup("agreement-group");
        agreementGroup.addUnits(new LinkedList<TaskUnit<?>>() {
            {
                add(AppInitializer.initAgreementMgr(Priority.HIGH, app));
            }
        });

        final UnitGroup hbsGroup = UnitGroup.createWorkerGroup("hbs-group");
        hbsGroup.addUnits(new LinkedList<TaskUnit<?>>() {
            {
                add(AppInitializer.connectSandbox(Priority.HIGH, app));
                add(AppInitializer.initFastEngine(Priority.HIGH, app));
                add(AppInitializer.checkPreloadDummyAppProcess(Priority.HIGH, app.getApplicationContext()));
            }
        });

        return new TaskCreator(processName, "FastApplicationBase", Arrays.asList(otherGroup, initGroup, agreementGroup, hbsGroup));
    }

    /**
     * 获取当前进程的名字
     *
     * @return 当前进程的名字，获取不到时返回空字符串
     */
    protected String isSandboxProcess() {
        // A missing or non-ActivityManager service, or a null process list, yields an empty
        // string.
        Object obj = getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager activityManager = null;
        if (obj instanceof ActivityManager) {
            activityManager = (ActivityManager) obj;
        } else {
            FastAppLog.error(TAG, "obj can not cast to ActivityManager!");
        }

        String processName = "";
        if (activityManager == null || activityManager.getRunningAppProcesses() == null) {
            FastAppLog.error("fail to getSandBoxServiceClass due to null activityManager or processes");
            return "";
        }
        // Keeps the name of the entry whose pid equals this process's pid. If several match, the
        // last one wins; if none matches, the name stays empty.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                processName = runningAppProcessInfo.processName;
            }
        }
        if (TextUtils.isEmpty(processName)) {
            return processName;
        }
        return processName;
    }
}
