/*
 * Static registry that maps launcher names to LauncherBean entries holding interceptor class
 * names. The keys are package names plus "default". Entries are added in the static initializer,
 * and register can add more or replace them. Each getLaunchInterceptor call creates a new
 * interceptor by reflection, so callers get instances that share no state.
 */
package com.huawei.appgallery.foundation.launcher.api;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class LauncherRegister {

    /**
     * Key of the fallback interceptor that AppLauncher uses for unregistered, uninstalled and
     * own-app packages.
     */
    public static final String DEFAULT_LAUNCHER = "default";

    public static final String PACKAGENAME_SYSTEM_MANAGER = "com.huawei.systemmanager";
    public static final String ACTION_SYSTEM_MANAGER_CLEAN = "huawei.intent.action.HSM_STORAGE_CLEANER";
    public static final String PACKAGENAME_HWZF = "com.huawei.android.hwpay";
    public static final String PACKAGENAME_KJZF = "com.huawei.appmarket.wallet";
    public static final String PACKAGENAME_REMOTE = "com.huawei.remoteassistant";
    public static final String PACKAGENAME_SCANNER = "com.huawei.scanner";
    public static final String FAST_APP_MANAGER = "com.huawei.fastapp";
    public static final String FAST_APP_LAUNCHER = "com.huawei.fastapp_launcher";
    /** HwID包名 */
    public static final String PACKAGENAME_HWID = "com.huawei.hwid";
    public static final String PACKAGENAME_HWID_DEFAULT = "com.huawei.hwid_default";

    /**
     * Stored as names rather than class references, so each class is loaded only when its
     * interceptor is first requested.
     */
    private static final String DEFAULT_INTERCEPTOR = "com.huawei.appmarket.service.launcher.AppDefaultInterceptor";
    private static final String SYSTEM_MANAGER_INTERCEPTOR =
            "com.huawei.appmarket.service.launcher.SystemManagerInterceptor";
    private static final String FAST_APP_MANAGER_INTERCEPTOR =
            "com.huawei.appmarket.service.launcher.FastAppInterceptor";
    private static final String FAST_APP_INTERCEPTOR =
            "com.huawei.appmarket.service.launcher.FastAppLauccherInterceptor";
    private static final String REMOTE_INTERCEPTOR =
            "com.huawei.appmarket.service.launcher.RemoteAssistantInterceptor";
    private static final String SCANNER_INTERCEPTOR =
            "com.huawei.appmarket.service.launcher.ScannerAppInterceptor";
    private static final String WALLET_INTERCEPTOR =
            "com.huawei.appmarket.service.launcher.WalletAppInterceptor";
    private static final String PACKAGENAME_HWID_INTERCEPTOR =
            "com.huawei.appmarket.support.launcher.HwIDCustomInterceptor";
    private static final String PACKAGENAME_HWID_DEFAULT_INTERCEPTOR ="com.huawei.appmarket.support.launcher.HwIDDefaultInterceptor";

    /**
     * Initial capacity 16 leaves room for the ten entries registered below without a resize
     * (threshold 12 at the default load factor).
     */
    private static final Map<String, LauncherBean> LAUNCHER_MAP = new HashMap<>(16);

    static {
        LauncherRegister.register(DEFAULT_LAUNCHER, DEFAULT_INTERCEPTOR);
        LauncherRegister.register(PACKAGENAME_SYSTEM_MANAGER, SYSTEM_MANAGER_INTERCEPTOR);
        LauncherRegister.register(FAST_APP_MANAGER, FAST_APP_MANAGER_INTERCEPTOR);
        LauncherRegister.register(FAST_APP_LAUNCHER, FAST_APP_INTERCEPTOR);
        LauncherRegister.register(PACKAGENAME_REMOTE, REMOTE_INTERCEPTOR);
        LauncherRegister.register(PACKAGENAME_SCANNER, SCANNER_INTERCEPTOR);
        LauncherRegister.register(PACKAGENAME_HWZF, WALLET_INTERCEPTOR);
        // Both payment packages use the same interceptor class name, but each key gets its own
        // LauncherBean.
        LauncherRegister.register(PACKAGENAME_KJZF, WALLET_INTERCEPTOR);
        LauncherRegister.register(PACKAGENAME_HWID_DEFAULT, PACKAGENAME_HWID_DEFAULT_INTERCEPTOR);
        LauncherRegister.register(PACKAGENAME_HWID, PACKAGENAME_HWID_INTERCEPTOR);
    }

    /**
     * The body is empty; calling it forces class initialization, which runs the static
     * registrations.
     */
    public static void init() {

    }

    /**
     * put replaces any bean already stored under the same name, so a later registration overrides
     * an earlier one, including the default.
     */
    public static void register(@NonNull String launcherName, @NonNull String interceptorName) {
        LauncherBean launcherBean;
        launcherBean = new LauncherBean(interceptorName);
        LAUNCHER_MAP.put(launcherName, launcherBean);
    }

    /**
     * Also true for the "default" key itself, because that key is in the map like any other.
     */
    public static boolean isCustomLauncher(@NonNull String launcherName) {
        return LAUNCHER_MAP.containsKey(launcherName);
    }

    /**
     * Returns null for an unknown name or when the bean cannot create an instance; the cast to T
     * is unchecked.
     */
    public static <T extends ILaunchInterceptor> T getLaunchInterceptor(@NonNull String launcherName) {
        LauncherBean launcherBean = LAUNCHER_MAP.get(launcherName);
        if (launcherBean == null) {
            return null;
        }
        return (T) launcherBean.getLaunchInterceptor();
    }
}
