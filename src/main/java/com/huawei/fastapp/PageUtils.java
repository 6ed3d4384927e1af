/*
 * Looks up route pages in an app's bundle and builds the display configuration for a page path.
 * Page lookups return null or false when the app or its bundle is missing. buildAppConfig starts
 * from the app-level loader config and overlays the config for that path. Some fields are copied
 * only when the sub-page sets them; others are always taken from the sub-page. Fast games skip
 * this merge and get a fixed config with immersion turned off.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.DeviceInfoUtil2;

import java.util.Map;

public final class PageUtils {

    /**
     * Prefers the page named by the bundle's error page setting, then the page keyed
     * "*error_page"; returns null when neither is in the page map.
     */
    public static RoutePageInfo findErrorPage(RpkAppInfo appInfo) {
        RoutePageInfo errorPage2 = null;
        if (appInfo != null && appInfo.getBundleInfo() != null) {
            // 设置从定义错误Page页面
            String curPage = appInfo.getBundleInfo().getErrorPage();
            if (!TextUtils.isEmpty(curPage)) {
                errorPage2 = appInfo.getBundleInfo().getPages().get(curPage);
            }
            if (errorPage2 == null) {
                // 若pages中没有*error_page的定义，则ErrorPage等于空
                errorPage2 = appInfo.getBundleInfo().getPages().get("*error_page");
            }
        }
        return errorPage2;
    }

    /**
     * Returns the page keyed by the bundle's entry name, or null when no page has that key or app
     * info is missing.
     */
    public static RoutePageInfo findDefaultPage(RpkAppInfo appInfo) {
        RoutePageInfo defaultPage = null;
        if (appInfo != null && appInfo.getBundleInfo() != null) {
            String defaultPageName = appInfo.getBundleInfo().getEntry();
            defaultPage = appInfo.getBundleInfo().getPages().get(defaultPageName);
        }
        return defaultPage;
    }

    public static PageDisplayConfig buildAppConfig(Context context, String path, RpkAppInfo appInfo) {
        // Without app info a default config is returned; an app without a loader config gets one
        // carrying only its scene.
        if (appInfo == null) {
            return new PageDisplayConfig();
        }

        if (appInfo.getLoader() == null) {
            return new PageDisplayConfig(appInfo.getScene());
        }

        if ("fastgame".equals(appInfo.getScene())) {
            PageDisplayConfig gamePageConfig = new PageDisplayConfig(appInfo.getScene());
            gamePageConfig.setExternal(appInfo.getLoader().isExternal());
            gamePageConfig.setOrientation(appInfo.getLoader().getOrientation());
            gamePageConfig.setImmersive(Boolean.FALSE);
            // Game launches also clear the runtime's bridge manager before returning.
            AppRuntime.INSTANCE.setBridgeManager(null);
            return gamePageConfig;
        }
        PageDisplayConfig defaultPage = appInfo.getLoader();
        // Sub-page configs are keyed by the exact path; with no match, the loader config object
        // itself is returned, not a copy.
        PageDisplayConfig finalPage = appInfo.getLoader().getSubPages().get(path);
        if (finalPage == null) {
            return defaultPage;
        }
        // Overrides below are applied to the result of copy() rather than to the loader config.
        PageDisplayConfig merged = defaultPage.copy();
        // 样式配置
        if (!TextUtils.isEmpty(finalPage.getName())) {
            merged.setName(finalPage.getName());
        }
        if (!TextUtils.isEmpty(finalPage.getUrl())) {
            merged.setUrl(finalPage.getUrl());
        }
        if (!TextUtils.isEmpty(finalPage.getTitle())) {
            merged.setTitle(finalPage.getTitle());
        }
        if (!TextUtils.isEmpty(finalPage.getPath())) {
            merged.setPath(finalPage.getPath());
        }
        // Orientation, the external flag, title bar, soft input mode and background color always
        // come from the sub-page, even if it leaves them unset; string fields override only when
        // non-empty and boxed fields only when non-null.
        merged.setOrientation(finalPage.getOrientation());
        // Evaluates as (host available and landscape) or sub-page external; for example, landscape
        // on an available host shows the page external even when the sub-page says false.
        boolean externalShow = DeviceInfoUtil2.isHostAvailable(context)
            && DeviceInfoUtil2.isLandscape(context) || finalPage.isExternal();
        merged.setExternal(externalShow);
        merged.setShowTitleBar(finalPage.isShowTitleBar());
        merged.setSoftInputMode(finalPage.getSoftInputMode());
        merged.setBackgroundColor(finalPage.getBackgroundColor());
        if (finalPage.getImmersive() != null) {
            merged.setImmersive(finalPage.getImmersive());
        }
        if (finalPage.getAnimated() != null) {
            merged.setAnimated(finalPage.getAnimated());
        }
        if (finalPage.getLaunchMode() != null) {
            merged.setLaunchMode(finalPage.getLaunchMode());
        }
        if (finalPage.getStatusBarHidden() != null) {
            merged.setStatusBarHidden(finalPage.getStatusBarHidden());
        }
        if (!TextUtils.isEmpty(String.valueOf(finalPage.getTitleBarOpacity()))) {
            merged.setTitleBarOpacity(finalPage.getTitleBarOpacity());
        }
        if (!TextUtils.isEmpty(finalPage.getStatusBarMode())) {
            merged.setStatusBarMode(finalPage.getStatusBarMode());
        }
        if (!TextUtils.isEmpty(finalPage.getPageTag())) {
            merged.setPageTag(finalPage.getPageTag());
        }
        if (!TextUtils.isEmpty(String.valueOf(finalPage.getStatusBarOpacity()))) {
            merged.setStatusBarOpacity(finalPage.getStatusBarOpacity());
        }
        return merged;
    }




    /**
     * find page by name
     */
    public static RoutePageInfo findPageByName(RpkAppInfo appInfo, String pageName) {
        if (appInfo != null && appInfo.getBundleInfo() != null) {
            // Matches on each page's path rather than its map key and returns the first match in
            // map iteration order; pageName must be non-null.
            for (Map.Entry<String, RoutePageInfo> entry : appInfo.getBundleInfo().getPages().entrySet()) {
                RoutePageInfo pageInfo = entry.getValue();
                if (pageName.equals(pageInfo.getPath())) {
                    return pageInfo;
                }
            }
        }
        return null;
    }

    public static boolean isCurrentPage(RpkAppInfo appInfo, RoutePageInfo pageInfo) {
        if (appInfo == null || appInfo.getBundleInfo() == null || pageInfo == null) {
            return false;
        }
        // True only when the page's path equals the bundle entry name; a null entry gives false.
        String curPage = appInfo.getBundleInfo().getEntry();
        String newPage = pageInfo.getPath();
        return curPage != null && curPage.equals(newPage);
    }
}
