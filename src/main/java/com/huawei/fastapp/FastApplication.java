/*
 * Application subclass that sets the Weex apk-loader flag, routes IDE logs to WXLogUtils and
 * registers card modules before FastApplicationBase.onCreate runs. It then supplies the hooks the
 * base class calls. initOthers registers built-in card components, abilities and actions, starts
 * the inspector and sets two preference flags. initMainProcess does nothing, sandbox processes
 * turn the sandbox feature off, initPlatform sets the share key, and onTerminate releases
 * registered actions after the base teardown.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.debug.DebugManagerInitializer;
import com.huawei.fastapp.inspector.quickapp.FastappInspector;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickcard.action.JsFunctionAction;
import com.huawei.quickcard.fetchability.FetchAbility;
import com.huawei.quickcard.input.InputComponentRegistrar;
import com.huawei.quickcard.promptability.prompt.PromptAbilityImpl;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;

public class FastApplication extends FastApplicationBase {

    @Override
    public void onCreate() {
        // These steps come before super.onCreate, so whatever the base class sets up runs with the
        // flag, log adapter and modules already in place.
        WXEnvironment.setIsApkLoader(true);
        // Every IDE log goes out at error level through WXLogUtils, whatever its original level.
        FastLogUtils.setIDELogAdapter((tag, log) -> {
            WXLogUtils.e(tag, log);
        });
        CardModuleRegistry.registerModules();
        super.onCreate();
    }

    @Override
    protected void initMainProcess() {
    }

    @Override
    protected void initOthers(String processName) {
        registerBuiltins();
        //register debug service
        if (getCurrentProcessName().equals("com.huawei.fastapp.dev")) {
            FastappInspector.initialize(DebugManagerInitializer.getInstance(this));
        } else {
            FastappInspector.initializeWithDefaults(this);
        }

        // Both flags are written as true on every initOthers call, overwriting whatever the
        // preferences held before.
        FastAppPreferences.getInstance(this).putBoolean2("chek_add_manager_shorcut_never_ask", true);
        FastAppPreferences.getInstance(this).putBoolean2("show_manager_shortcut_dialog", true);

    }

    private void registerBuiltins() {
        CardComponentRegistry.register(new HwTextComponent());
        CardComponentRegistry.register(new RatingComponent());
        CardComponentRegistry.register(new StatefulButtonComponent());
        CardComponentRegistry.register(new VideoViewManager());
        InputComponentRegistrar.registerComponents();

        // Abilities are registered by name and class rather than as instances, unlike the
        // components above.
        CardComponentRegistry.registerClass("@system.prompt", PromptAbilityImpl.class);
        CardComponentRegistry.registerClass("@system.fetch", FetchAbility.class);
        FetchManager.getInstance().fetch(this, null);
        ActionRegistry.register("jsFunction", JsFunctionAction.class);
    }

    @Override
    void initSandboxProcess(String processName) {
        FastLogUtils.d("FastApplicationBase", "connectSandboxIfNeeded(),processName:" + processName);
        WXEnvironment.disableSandboxFeature();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Action release happens after the base class teardown has finished.
        ActionRegistry.release(this);
    }

    @Override
    public void initPlatform() {
        QuickAppManager.getInstance().setShareKey("YOUR_WECHAT_APP_ID_5");
    }
}
