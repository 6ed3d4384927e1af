// Stand-in for the JS bridge's environment values (com.taobao.weex.WXEnvironment): the application,
// debug flags and device values the engine reports.
package com.taobao.weex;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.taobao.weex.utils.LogLevel;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static final String OS = "android";
    public static final String SYS_VERSION = Build.VERSION.RELEASE;
    public static final String SYS_MODEL = Build.MODEL;
    public static final String HOST_SDK_VERSION = String.valueOf(Build.VERSION.SDK_INT);
    /**
     * Fixed in this stub, and the same goes for the script library version below; Weex's own SDK
     * version comes from its build configuration.
     */
    public static String WXSDK_VERSION = "0.9.4";
    public static String JS_LIB_SDK_VERSION = "0.20.6";

    public static Application sApplication;
    public static boolean sDebugServerConnectable = false;
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";
    public static LogLevel sJSLogLevel = LogLevel.DEBUG;
    public static boolean sLogLevelSet = false;

    private static Boolean sApkDebugable;
    private static boolean sIsApkLoader = false;
    private static boolean sJsFrameworkInit = false;
    private static boolean sJSDisabled = false;
    private static boolean sSandboxFeatureDisabled = false;
    private static final Map<String, String> sCustomOptions = new HashMap<>();

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isApkDebugable() {
        if (sApkDebugable != null) {
            return sApkDebugable;
        }
        if (sApplication == null) {
            return false;
        }
        try {
            ApplicationInfo info = sApplication.getApplicationInfo();
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void setApkDebugable(boolean debugable) {
        sApkDebugable = debugable;
    }

    public static boolean isApkLoader() {
        return sIsApkLoader;
    }

    public static void setIsApkLoader(boolean isApkLoader) {
        sIsApkLoader = isApkLoader;
    }

    /**
     * Sets the level named by a manifest's logLevel (case-insensitive); an unknown name changes nothing.
     */
    public static void setJSLogLevel(String levelName) {
        if (levelName == null) {
            return;
        }
        for (LogLevel level : LogLevel.values()) {
            if (level.getName().equalsIgnoreCase(levelName.trim())) {
                setJSLogLevel(level);
                return;
            }
        }
    }

    public static void setJSLogLevel(LogLevel level) {
        if (level != null) {
            sJSLogLevel = level;
            sLogLevelSet = true;
        }
    }

    public static void setJsLibSdkVersion(String version) {
        JS_LIB_SDK_VERSION = version;
    }

    public static String getJsLibSdkVersion() {
        return JS_LIB_SDK_VERSION;
    }

    public static void setJsFrameworkInit(boolean init) {
        sJsFrameworkInit = init;
    }

    public static boolean isJsFrameworkInit() {
        return sJsFrameworkInit;
    }

    public static void disableJS() {
        sJSDisabled = true;
    }

    public static boolean isJSDisabled() {
        return sJSDisabled;
    }

    public static void disableSandboxFeature() {
        sSandboxFeatureDisabled = true;
    }

    public static boolean isSandboxFeatureDisabled() {
        return sSandboxFeatureDisabled;
    }

    public static boolean getDebugServerConnectable() {
        return sDebugServerConnectable;
    }

    public static String getFilesDir(Context context) {
        if (context == null) {
            return "";
        }
        return context.getFilesDir().getPath();
    }

    public static void addCustomOptions(String key, String value) {
        sCustomOptions.put(key, value);
    }

    public static Map<String, String> getCustomOptions() {
        return sCustomOptions;
    }

    /**
     * This stub's config holds only the OS, system version, device model and the two versions,
     * plus the custom options; Weex's own also reports values such as the app's version and name.
     */
    public static Map<String, String> getConfig() {
        Map<String, String> configs = new HashMap<>();
        configs.put("os", OS);
        configs.put("osVersion", SYS_VERSION);
        configs.put("deviceModel", SYS_MODEL);
        configs.put("weexVersion", WXSDK_VERSION);
        configs.put("jsLibVersion", JS_LIB_SDK_VERSION);
        configs.putAll(sCustomOptions);
        return configs;
    }
}
