/*
 * Collects the event names and parameter keys used for BI data points, plus two helpers that work
 * out which package and page an event came from, given the Weex instance that raised it.
 */
package com.huawei.fastapp.commons.bi;

import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.WXSDKInstance;

/**
 * fastApp 的BI 数据埋点
 *
 */
public class BiEventHelper {
    /**
     * 未定义类型
     */
    public static final int NO_TYPE = 0;

    public static final String EVENT_PKG_INSTALL = "pkg.install";

    /**
     * routerPush
     */
    public static final String EVENT_ROUTER_PUSH = "router.push";

    /**
     * webDeeplink
     */
    public static final String SOURCE_WEB_DEEPLINK = "webDeeplink";

    public static final String EVENT_QG_LAUNCH_NATIVE_APP = "qg.launchNativeApp";

    public static final String EVENT_ROUTER_LAUNCH_NATIVE_APP = "router.launchNativeApp";

    public static final String EVENT_QG_OPEN_DEEPLINK = "qg.openDeeplink";

    public static final String EVENT_DEEPLINK_OPEN_DEEPLINK = "deeplink.openDeeplink";

    /**
     * 拉起native方法
     */
    public static final String EVENT_WEB_JUMP_TO_NATIVE = "webJumpToNative";

    /**
     * 拉起native方法
     */
    public static final String EVENT_DEEPLINK_TO_NATIVE = "deeplinkToNative";

    public static final String KEY_SRC_PACKAGE_NAME = "srcPackageName";

    public static final String KEY_JUMP_TYPE = "jumpType";

    /**
     * Marker for a package that could not be determined; getSrcPackageName treats it as a signal
     * to look at the top page instead.
     */
    private static final String UNKNOWN_PACKAGE = "unknown";

    /**
     * Falls back to the top page's package when the instance gives none.
     */
    public static String getSrcPackageName(WXSDKInstance wxsdkInstance) {
        String packageName;
        // Only a FastSdkInstance supplies a package name here; any other instance, or null, starts
        // as unknown.
        if (wxsdkInstance instanceof FastSdkInstance) {
            packageName = wxsdkInstance.getPackageName();
        } else {
            packageName = UNKNOWN_PACKAGE;
        }

        // Also reached when a FastSdkInstance itself reports "unknown". With no top page,
        // "unknown" is returned; a null name from the instance is returned as null, because equals
        // does not match it.
        if (UNKNOWN_PACKAGE.equals(packageName) && AppRuntime.INSTANCE.getTopPage() != null) {
            packageName = AppRuntime.INSTANCE.getTopPage().getPackageName();
        }

        return packageName;
    }

    /**
     * Null unless the instance is a FastSdkInstance with a page info setter, in which case that
     * setter's page path is returned.
     */
    public static String getSrcPagePath(WXSDKInstance wxsdkInstance) {
        String srcPagePath = null;
        if (wxsdkInstance instanceof FastSdkInstance) {
            if (((FastSdkInstance) wxsdkInstance).getActivityPageInfoSetter() != null) {
                srcPagePath = ((FastSdkInstance) wxsdkInstance).getActivityPageInfoSetter().getPagePath();
            }
        }

        return srcPagePath;
    }
}
