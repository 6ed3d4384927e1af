// Stand-in for the JS bridge's engine entry (com.taobao.weex.WXSDKEngine): start-up with an
// InitConfig (which runs the config's API registrar), and registration of modules and components by
// name. No script engine is started.
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.fastapp.ComponentDescriptor;
import com.huawei.fastapp.ModuleInfo;
import com.taobao.weex.adapter.IApiRegistryAdapter;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.IActivityNavBarSetter;
import com.taobao.weex.common.INotificationBarSetter;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.WXComponentRegistry;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Initialization runs synchronously on the caller's thread under mFlushLock and sets the
 * initialized and flushed flags together before waking waiters. It registers only what the
 * config's registrar adds, with no built-in modules or components. In the Weex SDK, by contrast,
 * initialize posts its setup to the bridge thread and registers the built-in ones there.
 */
public class WXSDKEngine {
    private static final String TAG = "WXSDKEngine";

    public static final Object mFlushLock = new Object();

    private static volatile boolean sInit = false;
    private static volatile boolean sFlushed = false;
    private static RunMode sRunMode = RunMode.NORMAL;
    private static IActivityNavBarSetter sActivityNavBarSetter;
    private static INotificationBarSetter sNotificationBarSetter;

    public enum RunMode {
        NORMAL,
        RESTRICTION,
        QUICK_SPRITE
    }

    /**
     * A module that is told when its instance goes away.
     */
    public abstract static class DestroyableModule extends WXModule implements Destroyable {
    }

    public static boolean isInitialized() {
        return sInit;
    }

    /**
     * Stores the application and the config, then runs the config's API registrar, which registers
     * the app's modules and components.
     */
    public static void initialize(Application application, InitConfig config) {
        synchronized (mFlushLock) {
            WXEnvironment.sApplication = application;
            WXSDKInstanceRegistry.setInitConfig(config);
            if (config != null) {
                setRunMode(config.getRunMode());
                if (config.getSDKVersion() != null) {
                    WXEnvironment.WXSDK_VERSION = config.getSDKVersion();
                }
                if (config.getJsFrameworkVersion() != null) {
                    WXEnvironment.setJsLibSdkVersion(config.getJsFrameworkVersion());
                }
                IApiRegistryAdapter registry = config.getApiRegistryAdapter();
                if (registry != null) {
                    try {
                        registry.register();
                    } catch (WXException e) {
                        WXLogUtils.e(TAG, "register api failed: " + e.getMessage());
                    }
                }
            }
            sInit = true;
            sFlushed = true;
            mFlushLock.notifyAll();
        }
    }

    public static boolean isFlushed() {
        return sFlushed;
    }

    /**
     * This only logs, unlike the Weex SDK, where reload restarts the bridge and its script
     * framework.
     */
    public static void reload() {
        WXLogUtils.d(TAG, "reload (no script engine to restart)");
    }

    public static void destroy(boolean purge) {
        WXSDKInstanceRegistry.destroyAll();
        if (purge) {
            sInit = false;
            sFlushed = false;
        }
    }

    public static void addCustomOptions(String key, String value) {
        WXEnvironment.addCustomOptions(key, value);
    }

    public static void setRunMode(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        try {
            sRunMode = RunMode.valueOf(mode.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            WXLogUtils.e(TAG, "unknown run mode " + mode);
        }
    }

    public static RunMode getRunMode() {
        return sRunMode;
    }

    public static boolean isRestrictionMode() {
        return sRunMode == RunMode.RESTRICTION;
    }

    public static void notifyDateTimeConfigurationChange() {
        WXLogUtils.d(TAG, "date/time configuration changed");
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return sActivityNavBarSetter;
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        sActivityNavBarSetter = setter;
    }

    public static INotificationBarSetter getNotificationBarSetter() {
        return sNotificationBarSetter;
    }

    public static void setNotificationBarSetter(INotificationBarSetter setter) {
        sNotificationBarSetter = setter;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass, boolean global)
            throws WXException {
        if (moduleClass == null) {
            return false;
        }
        return WXModuleManager.registerModule(moduleName, new TypeModuleFactory<>(moduleClass), global);
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass)
            throws WXException {
        return registerModule(moduleName, moduleClass, false);
    }

    public static void registerModules(List<ModuleInfo> modules) {
        if (modules == null) {
            return;
        }
        for (ModuleInfo info : modules) {
            WXModuleManager.registerModule(info.getName(), info.getModuleFactory(), false);
        }
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree)
            throws WXException {
        if (clazz == null) {
            return false;
        }
        return registerComponent(new SimpleComponentHolder(clazz), appendTree, type);
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        return registerComponent(type, clazz, false);
    }

    public static boolean registerComponent(IFComponentHolder holder, boolean appendTree, String... names)
            throws WXException {
        if (holder == null || names == null) {
            return false;
        }
        boolean result = true;
        for (String name : names) {
            Map<String, Object> componentInfo = new HashMap<>();
            componentInfo.put("type", name);
            if (appendTree) {
                componentInfo.put("append", "tree");
            }
            result = WXComponentRegistry.registerComponent(name, holder, componentInfo) && result;
        }
        return result;
    }

    public static void registerComponents(List<ComponentDescriptor> descriptors) {
        if (descriptors == null) {
            return;
        }
        for (ComponentDescriptor descriptor : descriptors) {
            try {
                registerComponent(descriptor.getName(), descriptor.getComponentClass(), descriptor.isAppendTree());
            } catch (WXException e) {
                WXLogUtils.e(TAG, "register component " + descriptor.getName() + " failed: " + e.getMessage());
            }
        }
    }
}
