package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Attaches the modules of the tree's registrars to the module registry.
 */
public final class ModuleRegistrars {
    private static final String TAG = "ModuleRegistrars";

    /**
     * The tree's module registrars: class name and the static method that attaches the module to
     * a registry. They are called by name, so a registrar left out of the build skips only itself.
     */
    private static final String[][] REGISTRARS = {
        {"com.huawei.fastapp.AgreementModuleRegistrar", "register"},
        {"com.huawei.fastapp.AgreementDataRegistry", "register"},
        {"com.huawei.fastapp.GlobalConfigModule", "register"},
        {"com.huawei.fastapp.PresetConfigRegistrar", "registerPresetConfig"},
        {"com.huawei.fastapp.WlacKitLoader", "registerWlacKit"},
        {"com.huawei.fastapp.PageReplaceLauncher", "startPageReplace"},
        {"com.huawei.fastapp.JsonKitHelper", "report"},
        {"com.huawei.fastapp.SdkReporter", "sendReport"},
        {"com.huawei.fastapp.AppGalleryBasementHelper", "start"},
        {"com.huawei.fastapp.AccountBaseRegistrar", "registerAccountService"},
        {"com.huawei.fastapp.BiReportModule", "register"},
        {"com.huawei.fastapp.AGDialogUtils", "registerDialogBuilders"},
        {"com.huawei.fastapp.DeviceStateKitHelper", "startDeviceStateKit"},
        {"com.huawei.fastapp.ChannelManagerModule", "register"},
        {"com.huawei.fastapp.DeviceKitRegistration", "register"},
        {"com.huawei.fastapp.RemoteModuleFacade", "registerModule"},
        {"com.huawei.fastapp.ServerReqKitLoader", "register"}
    };

    /**
     * Attaches every registrar's module to the registry. A registrar that is absent or fails is
     * skipped and logged; the others still register.
     */
    public static void registerAll(RemoteModule registry) {
        for (String[] registrar : REGISTRARS) {
            try {
                for (Method method : Class.forName(registrar[0]).getDeclaredMethods()) {
                    if (method.getName().equals(registrar[1]) && Modifier.isStatic(method.getModifiers())
                            && method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0].isInstance(registry)) {
                        method.setAccessible(true);
                        method.invoke(null, registry);
                        break;
                    }
                }
            } catch (Exception | LinkageError e) {
                FastLogUtils.w(TAG, "register module failed: " + registrar[0], e);
            }
        }
    }
}
