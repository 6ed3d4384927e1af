package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * in this class get the PageConfig and
 * provide the getter functions to get the properties.
 */
public class PageConfig {
    private static final String WHITE_STYLE = "white";
    private static final String DEFAULT_NAV_STYLE = "default";
    private static final String BLACK_COLOR = "#000000";

    /**
     * retrieve the page configuration, if not null then process. Two levels page configuration:
     * 1. page level configuration
     * 2. app level configuration
     *
     * @param appConfig app config
     * @param routerPath route path
     * @return is pull down refresh available or not
     */
    public static boolean isPullDownRefreshEnabled(AppConfig appConfig, String routerPath) {
        // All getters use the same lookup order: the page-level config for routerPath, then the
        // app-level default page config, then a fixed default. Only a missing key falls through,
        // so a value set at page level always wins.
        JSONObject pageConfig = appConfig.getPageConfig(routerPath);

        Boolean isPullDownRefreshEnabled = null;
        if (pageConfig != null) {
            isPullDownRefreshEnabled = pageConfig.getBoolean("enablePullDownRefresh");
        }
        if (isPullDownRefreshEnabled == null) {
            JSONObject appLevelPageConfig = appConfig.getDefaultPageConfig();
            if (appLevelPageConfig != null) {
                isPullDownRefreshEnabled = appLevelPageConfig.getBoolean("enablePullDownRefresh");
            }
        }

        // by default don't support
        return isPullDownRefreshEnabled == null ? false : isPullDownRefreshEnabled;
    }

    /**
     * The navigation bar background color value is stored in the configuration as hexadecimal string.
     * Falls back to black when neither level configures it.
     *
     * @param appConfig app config
     * @param routerPath router pathname
     * @return navigationBarBackgroundColor
     */
    public static String getNavigationBarBackgroundColor(AppConfig appConfig, String routerPath) {
        JSONObject pageConfig = appConfig.getPageConfig(routerPath);
        String backgroundColor = null;
        if (pageConfig != null) {
            backgroundColor = pageConfig.getString("navigationBarBackgroundColor");
        }
        if (backgroundColor == null) {
            JSONObject appLevelPageConfig = appConfig.getDefaultPageConfig();
            if (appLevelPageConfig != null) {
                backgroundColor = appLevelPageConfig.getString("navigationBarBackgroundColor");
            }
        }
        return backgroundColor == null ? BLACK_COLOR : backgroundColor;
    }

    /**
     * The navigation bar text color value is stored in the configuration as white or black string.
     * By default the style is white. White is returned as "#FFFFFF", anything else as "#000000".
     *
     * @param appConfig app config
     * @param routerPath router pathname
     * @return navigationBarTextColor
     */
    public static String getNavigationBarTextColor(AppConfig appConfig, String routerPath) {
        JSONObject pageConfig = appConfig.getPageConfig(routerPath);
        String textColor = null;
        if (pageConfig != null) {
            textColor = pageConfig.getString("navigationBarTextStyle");
        }
        if (textColor == null) {
            JSONObject appLevelConfig = appConfig.getDefaultPageConfig();
            if (appLevelConfig != null) {
                textColor = appLevelConfig.getString("navigationBarTextStyle");
            }
        }
        textColor = textColor == null ? WHITE_STYLE : textColor;
        // The comparison is exact and case-sensitive. "white" or a missing style gives "#FFFFFF",
        // and any other value, such as "White" or "black", gives "#000000".
        return textColor.equals(WHITE_STYLE) ? "#FFFFFF" : BLACK_COLOR;

    }

    /**
     * The navigation title text will be taken from the configuration represented as string.
     * If null means the title text is not there then null will be returned else text returned
     *
     * @param appConfig app config
     * @param routerPath routePath
     * @return navigation title
     */
    public static String getNavigationBarTitleText(AppConfig appConfig, String routerPath) {
        JSONObject pageConfig = appConfig.getPageConfig(routerPath);
        String navTitle = null;
        if (pageConfig != null) {
            navTitle = pageConfig.getString("navigationBarTitleText");
        }
        if (navTitle == null) {
            JSONObject appLevelConfig = appConfig.getDefaultPageConfig();
            if (appLevelConfig != null) {
                navTitle = appLevelConfig.getString("navigationBarTitleText");
            }
        }
        // Unlike the other getters, there is no fixed default. The result is null when neither
        // level sets a title.
        return navTitle == null ? null : navTitle;

    }

    /**
     * The navigation style will be obtained from the configuration represented as default/custom.
     * Incase default then status bar and action bar will not be hidden.
     * In custom status bar is hidden and actionbar is replaced with fast app navigation bar
     *
     * @param appConfig app config
     * @param routerPath router path
     * @return navigation style
     */
    public static String getNavigationStyle(AppConfig appConfig, String routerPath) {
        JSONObject pageConfig = appConfig.getPageConfig(routerPath);
        String navStyle = null;
        if (pageConfig != null) {
            navStyle = pageConfig.getString("navigationStyle");
        }
        if (navStyle == null) {
            JSONObject appLevelConfig = appConfig.getDefaultPageConfig();
            if (appLevelConfig != null) {
                navStyle = appLevelConfig.getString("navigationStyle");
            }
        }
        return navStyle == null ? DEFAULT_NAV_STYLE : navStyle;
    }

    /**
     * get OnReachBottom Distance
     *
     * @param appConfig app config
     * @param routerPath router path
     * @return distance from the bottom
     */
    public static float getOnReachBottomDistance(AppConfig appConfig, String routerPath) {
        // Used only when neither level configures onReachBottomDistance.
        float defaultDistance = 50.0f;
        JSONObject pageConfig = appConfig.getPageConfig(routerPath);
        Float distance = null;
        if (pageConfig != null) {
            distance = pageConfig.getFloat("onReachBottomDistance");
        }
        if (distance == null) {
            JSONObject appLevelConfig = appConfig.getDefaultPageConfig();
            if (appLevelConfig != null) {
                distance = appLevelConfig.getFloat("onReachBottomDistance");
            }
        }
        return distance == null ? defaultDistance : distance;
    }

    /**
     * check whether the fast app page is missing from the manifest
     *
     * @param appConfig app config
     * @param routerPath route path
     * @return true if the page is not registered else returns false
     */
    public static boolean isPageUnregistered(AppConfig appConfig, String routerPath) {
        JSONObject config = appConfig.getRouterConfig();

        JSONObject pageConfig;

        // When a router config exists, its "pages" object is used. If it has no "pages" entry, the
        // route counts as unregistered, and getPages() is not consulted.
        if (config != null) {
            pageConfig = config.getJSONObject("pages");
        } else {

            pageConfig = appConfig.getPages();
        }

        // With no page table at all, every route is reported as unregistered.
        if (pageConfig == null) {
            return true;
        }

        return !pageConfig.containsKey(routerPath);
    }
}
