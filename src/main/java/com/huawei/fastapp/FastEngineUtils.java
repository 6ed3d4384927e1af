/*
 * Sets up and tears down the JS engine that runs fast apps and games, and launches their page
 * activities. initEngine sets logging and custom options, initializes WXSDKEngine with a config
 * from buildInitConfig, then wires the registry adapters, the launcher-to-play-service map, the
 * location listener and the sandbox path resolver. recreateGameContext and destroySandboxV8 defer
 * part of their work through WXBridgeManager.post instead of running it inline. startPageActivity
 * builds an Intent from a JSON payload and records a key made of the uri and params before
 * starting it.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.ShortcutModule;
import com.huawei.fastapp.api.module.ad.AdvertisementFactoryModule;
import com.huawei.fastapp.api.module.agd.AgdModule;
import com.huawei.fastapp.api.module.audio.service.PlayService0;
import com.huawei.fastapp.api.module.audio.service.PlayService1;
import com.huawei.fastapp.api.module.audio.service.PlayService2;
import com.huawei.fastapp.api.module.audio.service.PlayService3;
import com.huawei.fastapp.api.module.audio.service.PlayService4;
import com.huawei.fastapp.api.module.audio.service.PlayService5;
import com.huawei.fastapp.api.module.audio.service.PlayServiceH5;
import com.huawei.fastapp.api.module.bireport.BIReportModule;
import com.huawei.fastapp.api.module.deeplink.DeeplinkModule;
import com.huawei.fastapp.api.module.gameaccount.GameAccountModule;
import com.huawei.fastapp.api.module.geolocation.WXGeolocationModule;
import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.fastapp.api.module.notification.NotificationTool;
import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.api.module.share.ShareModule;
import com.huawei.fastapp.api.module.updater.UpdaterModule;
import com.huawei.fastapp.api.permission.LocationSysPermission;
import com.huawei.fastapp.api.service.hmsaccount.HwAccount;
import com.huawei.fastapp.api.service.hmspay.HwPay;
import com.huawei.fastapp.api.service.share.ServiceShareModule;
import com.huawei.fastapp.app.bi.BiNormAdapter;
import com.huawei.fastapp.commons.adapter.CommonAdapter;
import com.huawei.fastapp.commons.adapter.FastSoLoaderAdapter;
import com.huawei.fastapp.commons.adapter.FastUriAdapter;
import com.huawei.fastapp.commons.adapter.JsExceptionAdapter;
import com.huawei.fastapp.commons.adapter.PackageManagerAdapter;
import com.huawei.fastapp.core.AdapterHolder;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.LocationRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.utils.ServerConfigReader;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;

public class FastEngineUtils {

    private static final String TAG = "FastEngineUtils";

    /**
     * Maps a sandbox-style path to its full file path through the native JNI calls; for any path
     * the native check rejects it returns null, leaving that path unresolved.
     */
    private static final PathHandler SANDBOX_PATH_RESOLVER = path -> {
        if (JNI.nativeIsSandBoxPath(path)) {
            return JNI.nativeGetFullFilePath(path);
        }
        return null;
    };

    /**
     * Tears the engine down in a fixed order: WXSDKEngine.destroy(true), then disconnecting the
     * sandbox from the bridge, and only then, deferred through the bridge's post, switching the
     * sandbox feature off in WXEnvironment.
     */
    public static void destroySandboxV8() {
        FastLogUtils.i("destroySanboxV8 when rpk is fastGame type");
        WXSDKEngine.destroy(true);
        WXBridgeManager.getInstance().disconnectSandbox();
        WXBridgeManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                WXEnvironment.disableSandboxFeature();
            }
        });
    }

    /**
     * Shorthand for initEngine at NORMAL restriction level.
     */
    public static void init(Application application) {
        initEngine(application, FastAppRegistry.RestrictionLevel.NORMAL);
    }

    /**
     * The log and debug tool classes and the two custom options are set before
     * WXSDKEngine.initialize, and the registry, play-service map, location listener and path
     * handler are installed only after it. The level reaches the engine only as the run mode
     * string built in buildInitConfig.
     */
    public static void initEngine(Application application, FastAppRegistry.RestrictionLevel level) {
        WXLogUtils.setLogUtilClass("com.huawei.fastapp.inspector.core.common.LogUtil");
        WXLogUtils.setDebugToolClass("com.huawei.fastapp.utils.FastDebugUtils");
        WXLogUtils.setShowStackTrace(WXEnvironment.isApkDebugable());
        WXSDKEngine.addCustomOptions("appName", "WXSample");
        WXSDKEngine.addCustomOptions("appGroup", "WXApp");
        WXSDKEngine.initialize(application, buildInitConfig(level));
        com.huawei.fastapp.core.FastAppRegistry.getInstance().initFromConfig(
                new AdapterHolder.Builder()
                        .primaryAdapter(new PackageManagerAdapter())
                        .secondaryAdapter(new CommonAdapter())
                        .config(FlexImageView.FACTORY)
                        .build());
        ProcessUtils.setPageClassMap(getPlayServiceMap());
        // Each location permission change is forwarded to LocationRegistry.INSTANCE.setEnabled.
        LocationSysPermission.setLocationListener(LocationRegistry.INSTANCE::setEnabled);
        FileUriUtils.setPathHandler(SANDBOX_PATH_RESOLVER);
    }

    /**
     * Returns a new map on each call, pairing the seven ProcessUtils launcher keys, 0 to 5 plus
     * H5, with the matching PlayService class.
     */
    private static HashMap<String, Class> getPlayServiceMap() {
        HashMap<String, Class> pageClassMap = new HashMap<>();
        pageClassMap.put(ProcessUtils.LAUNCHER_0, PlayService0.class);
        pageClassMap.put(ProcessUtils.LAUNCHER_1, PlayService1.class);
        pageClassMap.put(ProcessUtils.LAUNCHER_2, PlayService2.class);
        pageClassMap.put(ProcessUtils.LAUNCHER_3, PlayService3.class);
        pageClassMap.put(ProcessUtils.LAUNCHER_4, PlayService4.class);
        pageClassMap.put(ProcessUtils.LAUNCHER_5, PlayService5.class);
        pageClassMap.put(ProcessUtils.LAUNCHER_H5, PlayServiceH5.class);
        return pageClassMap;
    }

    /**
     * Always uses NORMAL level, whatever level initEngine was called with earlier.
     */
    private static InitConfig createDefaultConfig() {
        return buildInitConfig(FastAppRegistry.RestrictionLevel.NORMAL);
    }

    /**
     * The restriction level is passed as level.toString() to setRunMode; every other setting is
     * the same for every level.
     */
    private static InitConfig buildInitConfig(FastAppRegistry.RestrictionLevel level) {
        return new InitConfig.Builder()
                .setHostPackageName(QuickAppManager.getHostPackageName())
                .setJSExceptionAdapter(new JsExceptionAdapter())
                .setURIAdapter(new FastUriAdapter())
                .setSoLoader(new FastSoLoaderAdapter())
                .setApiRegistryAdapter(new ComponentModuleRegistrar())
                .setJsFrameworkVersion("0.20.6")
                .setSDKVersion("0.9.4")
                .setDebugServerProxyClass("com.huawei.fastapp.inspector.quickapp.debug.DebugServerProxy")
                .setRunMode(level.toString())
                .setBiAdapter(new BiNormAdapter())
                .setDirectIpAdapter(AppAllowListProvider.getInstance())
                .setNotificationAdapter(NotificationTool::sendNotification)
                .setServerConfigAdapter((context) -> {
                    // Reads the collector_url value from the fast_app_server_config.json asset
                    // whenever the engine asks for server config.
                    return ServerConfigReader.readAssetJsonValue(context,
                            "fast_app_server_config.json", "collector_url");
                })
                .build();
    }

    /**
     * Re-initializes the engine with the default NORMAL config and re-registers modules, all
     * inside one Runnable handed to WXBridgeManager.post.
     */
    public static void recreateGameContext(final Application application) {
        FastLogUtils.i(TAG, "recreate game v8 context." );
        WXBridgeManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                WXSDKEngine.initialize(application, createDefaultConfig());
                // The registrations run in order inside one try, so a WXException from
                // system.shortcut skips service.push and every game module; the failure is only
                // logged.
                try {
                    com.huawei.fastapp.core.FastAppRegistry.registerModule("system.shortcut", ShortcutModule.class);
                    com.huawei.fastapp.core.FastAppRegistry.registerModule("service.push", HwPush.class);
                    registerGameModules();
                } catch (WXException e) {
                    FastLogUtils.e("fail to registerAPI");
                }
            }
        });
    }

    /**
     * Registers sixteen game.* module names with BridgeManager; HwPush and ShortcutModule are
     * bound here under game.push and game.shortCut, apart from their system and service names.
     */
    public static void registerGameModules() {
        BridgeManager.getInstance().registerModule("game.systemShare", ShareModule.class);
        BridgeManager.getInstance().registerModule("game.serviceShare", ServiceShareModule.class);
        BridgeManager.getInstance().registerModule("game.push", HwPush.class);
        BridgeManager.getInstance().registerModule("game.pay", HwPay.class);
        BridgeManager.getInstance().registerModule("game.account", GameAccountModule.class);
        BridgeManager.getInstance().registerModule("game.updater", UpdaterModule.class);
        BridgeManager.getInstance().registerModule("game.userInfo", HwAccount.class);
        BridgeManager.getInstance().registerModule("game.deeplink", DeeplinkModule.class);
        BridgeManager.getInstance().registerModule("game.location", WXGeolocationModule.class);
        BridgeManager.getInstance().registerModule("game.ad", AdvertisementFactoryModule.class);
        BridgeManager.getInstance().registerModule("game.shortCut", ShortcutModule.class);
        BridgeManager.getInstance().registerModule("game.install", AgdModule.class);
        BridgeManager.getInstance().registerModule("game.device", DeviceModule.class);
        BridgeManager.getInstance().registerModule("game.biReport", BIReportModule.class);
        BridgeManager.getInstance().registerModule("game.router", RouterModule.class);
        BridgeManager.getInstance().registerModule("game.package", PackageModule.class);
    }

    /**
     * Starts activity cls for uri, carrying the params object as a JSON string extra. Returns
     * without doing anything when data is null, uri is null or empty, or activity is null; cls is
     * not checked here.
     */
    public static void startPageActivity(
            final JSONObject data,
            String uri,
            Activity activity,
            Class<?> cls) {
        Trace.beginSection("startPageActivity");
        if (data == null || TextUtils.isEmpty(uri) || activity == null) {
            // Closes the trace section opened above so the early return keeps begin and end
            // balanced.
            Trace.endSection();
            return;
        }
        Intent nativeIntent = new Intent(activity, cls);
        nativeIntent.putExtra("uri", uri);

        // The unique key is the uri followed by the params JSON text, e.g. uri "/home" with params
        // {"id":1} gives /home{"id":1}; when params is missing or not a JSONObject the key is just
        // the uri and no params extra is added.
        StringBuilder uniqueKey = new StringBuilder(uri);
        Object paramsObject = data.get("params");
        if (paramsObject != null && paramsObject instanceof JSONObject) {
            JSONObject paramsJson = (JSONObject) paramsObject;
            nativeIntent.putExtra("params", paramsJson.toJSONString());
            uniqueKey.append(paramsJson.toJSONString());
        }
        // The key is stored before the start attempt, so it stays set even when the activity
        // cannot be found.
        ActivityStackManager.getInstance().setUniqueKey(uniqueKey.toString());

        // setFlags replaces any flags, leaving only FLAG_ACTIVITY_NEW_TASK on the intent.
        nativeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing target activity is logged and swallowed, so the caller gets no signal that
        // nothing started.
        try {
            activity.startActivity(nativeIntent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "start activity throw");
        }
        Trace.endSection();
    }

}
