/*
 * Decides whether the unified menu applies to the app currently in front, and reports that app's
 * version and package. Each query prefers the app from PageRouter, using its level and app path,
 * and falls back to the runtime top page, using its minimum platform version and package name.
 * supportsUnionMenu also checks the region, the loader preference and a custom-menu package list.
 * That list is fetched from the white list object once and cached in a static field.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.app.PageRouter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.taobao.weex.WXEnvironment;

import java.util.List;

public class UnionMenuHelper {

    /**
     * fastapp platform支持统一菜单的最小版本
     */
    public static final int UNION_MENU_VERSION = 1070;

    private static final String TAG = "UnionMenu";

    private static IFastAppWhiteList whiteListContext;

    private static List<String> customMenuList;

    private static boolean isLoaderUnifiedMenuDisabled() {
        // True when the key_loader_unified_menu preference is false or absent, and false when it
        // is true.
        return !(FastAppPreferences.getInstance(AppRuntime.INSTANCE.getApplication()).getBoolean("key_loader_unified_menu", false));
    }

    /**
     * 获取小程序支持的版本
     *
     * @return return
     */
    public static int getMenuVersion() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        com.huawei.fastapp.RpkAppInfo appInfo6 = PageRouter.getInstance().getCurrentApp();
        if (appInfo == null && appInfo6 == null) {
            // With no current app at all, this fixed value is returned in place of a version.
            return 1079;
        }
        if (appInfo6 != null) {
            return appInfo6.getLevel();
        }
        return appInfo.getMinPlatformVersion();
    }

    /**
     * 获取所在小程序包名
     *
     * @return return
     */
    public static String getAppPackage() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        com.huawei.fastapp.RpkAppInfo appInfo6 = PageRouter.getInstance().getCurrentApp();
        if (appInfo == null && appInfo6 == null) {
            return null;
        }
        if (appInfo6 != null) {
            return appInfo6.getAppPath();
        }
        return appInfo.getPackageName();
    }

    /**
     * clear the cached custom menu list
     */
    public static void clearCustomMenuList() {
        // Forces the next supportsUnionMenu call to fetch the list again from the white list
        // object.
        customMenuList = null;
    }

    /**
     * 白名单设置
     *
     * @param whiteListUtils IFastAppWhiteList类型对象
     */
    public static void setWhiteListContext(IFastAppWhiteList whiteListUtils) {
        whiteListContext = whiteListUtils;
        FastLogUtils.iF(TAG, "setWhiteListContext end");
    }

    /**
     * 是否能使用统一菜单
     *
     * @return boolean
     */
    public static boolean supportsUnionMenu() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        com.huawei.fastapp.RpkAppInfo appInfo6 = PageRouter.getInstance().getCurrentApp();
        if (appInfo == null && appInfo6 == null) {
            return false;
        }
        int version;
        String packageName;
        if (appInfo6 != null) {
            version = appInfo6.getLevel();
            packageName = appInfo6.getAppPath();
        } else {
            version = appInfo.getMinPlatformVersion();
            packageName = appInfo.getPackageName();
        }
        if (whiteListContext == null) {
            FastLogUtils.wF(TAG, "supportUnionMenu| whitelistUtils is null");
        }

        // In the CN region the version is ignored. A loader build returns the preference result;
        // otherwise the menu is used unless the package is in the custom menu list.
        if ("CN".equals(AgreementRegionHelper.INSTANCE.getCountry())) {
            if (WXEnvironment.isApkLoader()) {
                return isLoaderUnifiedMenuDisabled();
            }
            boolean inBlackList = false;
            if (packageName != null && whiteListContext != null) {
                customMenuList = customMenuList == null ? whiteListContext.getCustomMenuList() : customMenuList;
                inBlackList = customMenuList.contains(packageName);
            }
            return !(inBlackList);
        }


        // Elsewhere the version must be at least UNION_MENU_VERSION. For example, level 1060 gives
        // false, and level 1080 in a non-loader build gives true unless the package is listed.
        boolean isSupportVersion = version >= UNION_MENU_VERSION;
        if (isSupportVersion && WXEnvironment.isApkLoader()) {
            return isLoaderUnifiedMenuDisabled();
        }
        boolean inBlackList =
            (isSupportVersion) && (packageName != null) && (whiteListContext != null) && (customMenuList = customMenuList ==
                null ? whiteListContext.getCustomMenuList() : customMenuList).contains(packageName);

        return isSupportVersion && !inBlackList;
    }
}
