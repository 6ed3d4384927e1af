/*
 * Sets up the Weex-based engine and its module registries. initEngine configures logging, custom
 * options and InitConfig before WXSDKEngine.initialize, then configures FastRegistry adapters.
 * recreateEngine and destroySandboxV8 rebuild or tear down the engine through WXBridgeManager,
 * queuing the thread-sensitive steps with post. startPageActivity opens a page container activity
 * and records a key for that navigation in FastActivityManager. registerModules binds "game.*"
 * names to module classes on BridgeManager, and recreateEngine reuses it after reinitializing.
 */
package com.huawei.fastapp.app.engine;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.adapter.JSExceptionAdapter;
import com.huawei.fastapp.account.FastActivityManager;
import com.huawei.fastapp.api.module.ShortcutModule;
import com.huawei.fastapp.api.module.ad.AdvertisementFactoryModule;
import com.huawei.fastapp.api.module.deeplink.DeeplinkModule;
import com.huawei.fastapp.api.module.gameaccount.GameAccountModule;
import com.huawei.fastapp.api.module.geolocation.WXGeolocationModule;
import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.fastapp.api.module.share.ShareModule;
import com.huawei.fastapp.api.service.hmsaccount.HwAccount;
import com.huawei.fastapp.api.service.hmspay.HwPay;
import com.huawei.fastapp.api.service.share.ServiceShareModule;
import com.huawei.fastapp.api.view.image.FlexImageView;
import com.huawei.fastapp.commons.adapter.FastUriAdapter;
import com.huawei.fastapp.commons.adapter.CommonAdapter;
import com.huawei.fastapp.commons.adapter.PackageManagerAdapter;
import com.huawei.fastapp.commons.adapter.SoLoaderAdapter;
import com.huawei.fastapp.runtime.FastAdapterConfig;
import com.huawei.fastapp.runtime.FastRegistry;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.registry.FastAppApiRegistrar;
import com.huawei.hbs2.module.updater.UpdaterModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXLogUtils;

import com.huawei.fastapp.BridgeManager;

/**
 * 快应用引擎工具类
 */
public class FastEngineUtils {

    /**
     * 快应用引擎tag
     */
    private static final String TAG = "FastEngineUtils";


    /**
     * A new config is built on each call, with a new instance of every adapter. initEngine and
     * recreateEngine therefore never share adapter objects.
     */
    private static InitConfig createInitConfig() {
        return new InitConfig.Builder()
                .setJSExceptionAdapter(new JSExceptionAdapter())
                .setURIAdapter(new FastUriAdapter())
                .setSoLoader(new SoLoaderAdapter())
                .setApiRegistryAdapter(new FastAppApiRegistrar())
                .setJsFrameworkVersion("0.20.6")
                .setSDKVersion("0.9.4")
                .setDebugServerProxyClass("com.huawei.fastapp.devtools.debug.DebugServerProxy")
                .setRunMode(FastRegistry.RegistryMode.NORMAL.toString())
                .build();
    }

    /**
     * 初始化引擎
     */
    public static void initEngine(Application application) {

        //log配置
        WXLogUtils.setLogUtilClass("com.huawei.fastapp.devtools.common.LogUtil");
        // The log classes and the stack-trace flag are set before initialize, so they already
        // apply while initialization runs.
        WXLogUtils.setDebugToolClass("com.huawei.fastapp.utils.FastDebugUtils");
        WXLogUtils.setShowStackTrace(false);

        //引擎功能部分定制更改原有的默认值，存储在默认的options中
        WXSDKEngine.addCustomOptions("appName", "WXSample");
        WXSDKEngine.addCustomOptions("appGroup", "WXApp");

        WXSDKEngine.initialize(application, createInitConfig());


        // FastRegistry is configured only after WXSDKEngine.initialize has returned.
        FastRegistry.getInstance().configure(new FastAdapterConfig.Builder()
                .setPackageManagerAdapter(new PackageManagerAdapter())
                .setCommonAdapter(new CommonAdapter())
                .setViewFactory(FlexImageView.FACTORY)
                .build()
        );

    }

    public static void recreateEngine(Application application) {
        FastAppLog.info(TAG, "recreate game v8 context.");
        // The whole reinitialization runs inside a task posted to the bridge manager rather than
        // on the caller's thread.
        WXBridgeManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                WXSDKEngine.initialize(application, createInitConfig());
                try {
                    // These two calls and registerModules share one catch. A WXException from an
                    // earlier step skips all the later ones. Package "service.push" and
                    // "game.push" both map to HwPush, and "system.shortcut" and "game.shortCut"
                    // both map to ShortcutModule.
                    FastRegistry.registerModule("system.shortcut", ShortcutModule.class);
                    FastRegistry.registerModule("service.push", HwPush.class);
                    registerModules();
                } catch (WXException e) {
                    FastAppLog.error("fail to registerAPI");
                }
            }
        });
    }

    public static void destroySandboxV8() {
        FastAppLog.info("destroySanboxV8 when rpk is fastGame type");
        // The engine is destroyed and the sandbox disconnected right away on the calling thread.
        // Disabling the sandbox feature is queued on the bridge thread.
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
     * 启动快应用页面
     *
     * @param pageUri    不能空
     * @param activity   不能空
     * @param pageParams 页面参数
     * @param cls        快应用容器页面.class
     */
    public static void startPageActivity(JSONObject pageParams, String pageUri, Activity activity, Class<?> cls) {
        Trace.beginSection("startPageActivity");
        // The method does nothing if params are null, the uri is empty or there is no activity.
        // cls is not checked.
        if (pageParams != null && !TextUtils.isEmpty(pageUri) && activity != null) {
            Intent intent = new Intent(activity, cls);

            intent.putExtra("uri", pageUri);

            //页面跳转的唯一标识
            StringBuilder keyBuilder = new StringBuilder(pageUri);

            Object params = pageParams.get("params");
            if (params != null) {
                if (params instanceof JSONObject) {

                    JSONObject object = (JSONObject) params;
                    intent.putExtra("params", object.toJSONString());

                    keyBuilder.append(object.toJSONString());
                }

            }
            String uniqueKey = keyBuilder.toString();
            FastActivityManager.getInstance().setLastActivityKey(uniqueKey);

            // This replaces every flag on the intent with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing activity is logged and swallowed. The key recorded above stays set
                // even though nothing started.
                FastAppLog.error(TAG, "start activity throw");
            }

        }
        // This sits outside the if, so every beginSection is paired with an end, even when the
        // method returns early.
        Trace.endSection();
    }

    /**
     * Registers under "game.*" names on BridgeManager. Nothing here catches failures, so a throw
     * stops the remaining registrations.
     */
    public static void registerModules() {

        //register sdk module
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
    }
}
