package com.huawei.fastapp.utils;

import android.text.TextUtils;

/**
 * Host App.
 */
public class HostUtil {
    /**
     * Current APP type standalone
     */
    public static final int TYPE_STANDALONE = 1;

    /**
     * Host mode APP type
     */
    public static final int TYPE_HOST_APP = 2;

    /**
     * Car host APP type (bit, combined with the other types)
     */
    public static final int TYPE_CAR_HOST = 4;
    private static final String TAG = "HostUtil";
    /**
     * These defaults apply until setPackageName or setAppId is called.
     */
    private static String packageName = "com.huawei.fastapp";
    private static String appId = "100147161";
    /**
     * Current APP type
     */
    @HostAppType
    private static int hostAppType = TYPE_STANDALONE;

    /**
     * get app id
     *
     * @return app id
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * Get Current APP type
     *
     * @return Current APP type
     */
    public static int getHostAppType() {
        return hostAppType;
    }

    /**
     * get package name
     *
     * @return package name
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * Whether it is a host running
     *
     * @return True for host running
     */
    public static boolean isHostApp() {
        // This is a bit test, so any value with bit 2 set counts as host mode. TYPE_STANDALONE (1)
        // gives false, while a combined value of 3 would give true.
        return (hostAppType & TYPE_HOST_APP) != 0;
    }

    /**
     * Whether pages may set the enhanced display mode and level: the standalone engine (its bit of
     * the host type is set) applies them.
     *
     * @return True when the standalone bit is set
     */
    public static boolean isEnhancedDisplaySupported() {
        return (hostAppType & TYPE_STANDALONE) != 0;
    }

    /**
     * Whether the host is a car host (the car bit of the host type is set)
     *
     * @return True for a car host
     */
    public static boolean isCarHost() {
        return (hostAppType & TYPE_CAR_HOST) != 0;
    }

    /**
     * 设置APPID
     *
     * @param appId appid
     */
    public static void setAppId(String appId) {
        // Null or empty IDs are logged as an error and ignored, so the previous value is kept.
        if (TextUtils.isEmpty(appId)) {
            FastLogUtils.e(TAG, "appId is empty");
            return;
        }
        HostUtil.appId = appId;
    }

    public static void setHostAppType(@HostAppType int hostAppType) {
        HostUtil.hostAppType = hostAppType;
    }

    /**
     * set the package name
     *
     * @param packageName package name
     */
    public static void setPackageName(String packageName) {
        // Unlike setAppId there is no check here, so null or empty values are stored as given.
        HostUtil.packageName = packageName;
    }

    public @interface HostAppType {
    }
}
