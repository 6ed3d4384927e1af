package com.huawei.fastapp.e0.view;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.pages.AppConfig;
import com.huawei.fastapp.pages.PageList;

/**
 * Each getter checks the page's own entry, then the global window config, then a default. Only a
 * missing or null page value falls through, so a page-level value always wins.
 */
public class PageConfigUtils {

    /**
     * white text style.
     */
    private static final String WHITE_TEXT_STYLE = "white";

    private static final String DEFAULT_BAR_COLOR = "#000000";

    private static final String DEFAULT_NAV_STYLE = "default";

    /**
     * get the value of enablePullDownRefresh.
     * If enablePullDownRefresh is not set, get the value from global,
     * and the default value is false.
     *
     * @param appConfig to get info from appConfig.
     * @param path get the value of page which path is path.
     * @return the value
     */
    public static boolean isPullDownRefreshEnabled(AppConfig appConfig , String path) {
        // Boxed so that an absent key (null) can be told apart from an explicit false.
        Boolean enablePullDownRefresh = null;
        JSONObject pageInfo =  appConfig.findPageInfo(path);
        if (pageInfo != null) {
            enablePullDownRefresh = pageInfo.getBoolean("enablePullDownRefresh");
        }

        if (enablePullDownRefresh == null) {
            JSONObject globalConfig = appConfig.getWindowConfig();
            if (globalConfig != null) {
                enablePullDownRefresh = globalConfig.getBoolean("enablePullDownRefresh");
            }
        }

        return enablePullDownRefresh == null ? false : enablePullDownRefresh;
    }

    /**
     * get the value of navigationBarBackgroundColor.
     * If navigationBarBackgroundColor is not set, get the value from global,
     * and the default value is #000000.
     *
     * @param appConfig to get info from appConfig.
     * @param path get the value of page which path is path.
     * @return the value
     */
    public static String getNavigationBarBackgroundColor(AppConfig appConfig , String path) {
        String backgroundColor = null;
        JSONObject pageInfo =  appConfig.findPageInfo(path);
        if (pageInfo != null) {
            backgroundColor = pageInfo.getString("navigationBarBackgroundColor");
        }

        if (backgroundColor == null) {
            JSONObject globalConfig = appConfig.getWindowConfig();
            if (globalConfig != null) {
                backgroundColor = globalConfig.getString("navigationBarBackgroundColor");
            }
        }

        return backgroundColor == null ? DEFAULT_BAR_COLOR : backgroundColor;
    }

    /**
     * get the value of navigationBarTextStyle.
     * If navigationBarTextStyle is not set, get the value from global,
     * and the default value is white.
     *
     * @param appConfig to get info from appConfig.
     * @param path get the value of page which path is path.
     * @return the value
     */
    public static String getNavigationBarTextColor(AppConfig appConfig, String path) {
        String style = null;
        JSONObject pageInfo =  appConfig.findPageInfo(path);
        if (pageInfo != null) {
            style = pageInfo.getString("navigationBarTextStyle");
        }

        if (style == null) {
            JSONObject globalConfig = appConfig.getWindowConfig();
            if (globalConfig != null) {
                style = globalConfig.getString("navigationBarTextStyle");
            }
        }
        // Only the exact style "white" or a missing style gives white text. Any other value, e.g.
        // "black", gives "#000000".
        style = style == null? WHITE_TEXT_STYLE:style;
        return style.equals(WHITE_TEXT_STYLE) ? "#FFFFFF" : "#000000";
    }

    /**
     * get the value of navigation title.
     * If navigationBarTitleText  is not set, get the value from global,
     * and the default value is null.
     *
     * @param appConfig to get info from appConfig.
     * @param path get the value of page which path is path.
     * @return the value
     */
    public static String getNavigationBarTitle(AppConfig appConfig, String path) {
        String title = null;
        JSONObject pageInfo = appConfig.findPageInfo(path);
        if (pageInfo != null) {
            title = pageInfo.getString("navigationBarTitleText");
        }

        if (title == null) {
            JSONObject globalConfig = appConfig.getWindowConfig();
            if (globalConfig != null) {
                title = globalConfig.getString("navigationBarTitleText");
            }
        }
        // Has no default and returns null when neither the page nor the global config sets a
        // title.
        return title;
    }

    /**
     * get the value of navigationStyle.
     * If navigationStyle is not set, get the value from global,
     * and the default value is default.
     *
     * @param appConfig to get info from appConfig.
     * @param path get the value of page which path is path.
     * @return the value
     */
    public static String getNavigationStyle(AppConfig appConfig, String path) {
        String navigationStyle = null;
        JSONObject pageInfo =  appConfig.findPageInfo(path);
        if (pageInfo != null) {
            navigationStyle = pageInfo.getString("navigationStyle");
        }

        if (navigationStyle == null) {
            JSONObject globalConfig = appConfig.getWindowConfig();
            if (globalConfig != null) {
                navigationStyle = globalConfig.getString("navigationStyle");
            }
        }

        return navigationStyle == null ? DEFAULT_NAV_STYLE : navigationStyle;
    }

    /**
     * get the value of onReachBottomDistance.
     * If onReachBottomDistance is not set, get the value from global,
     * and the default value is 50.
     *
     * @param appConfig to get info from appConfig.
     * @param path get the value of page which path is path.
     * @return the value
     */
    public static float getOnReachBottomDistance(AppConfig appConfig, String path) {
        // Boxed so that an absent key (null) can be told apart from an explicit 0.
        Float distance = null;
        JSONObject pageInfo =  appConfig.findPageInfo(path);
        if (pageInfo != null) {
            distance = pageInfo.getFloat("onReachBottomDistance");
        }

        if (distance == null) {
            JSONObject globalConfig = appConfig.getWindowConfig();
            if (globalConfig != null) {
                distance = globalConfig.getFloat("onReachBottomDistance");
            }
        }

        return distance == null ? 50 : distance;
    }

    /**
     * judge whether the page of path is not registered.
     *
     * @param appConfig to get info from appConfig.
     * @param path get the value of page which path is path.
     * @return true if is not registered, otherwise return false.
     */
    public static boolean isPageUnregistered(AppConfig appConfig, String path) {
        // Uses "pages" inside the router config when one was parsed, otherwise the "page" object.
        // The path must match a key exactly.
        JSONObject pagesConfig = appConfig.getPagesConfig();
        JSONObject pages = null;
        if (pagesConfig != null) {
            pages = pagesConfig.getJSONObject("pages");
        } else {
            pages = appConfig.getAppConfig();
        }
        return pages == null || !pages.containsKey(path);
    }

    /**
     * judge whether the page of path is in SubPackage.
     *
     * @param appConfig to get info from appConfig.
     * @param path get the value of page which path is path.
     * @return true if is in SubPackage, otherwise return false.
     */
    public static boolean isInSubPackage(AppConfig appConfig, String path) {
        // get pages info from data model
        PageList pageList = appConfig.getPageList();
        // Takes the segment before the first '/' (or before the first '\' when there is no '/'
        // past the start) and matches it by prefix against subpackage names. For example
        // "pkgA/index" gives "pkgA", which also matches a subpackage named "pkg". A path with no
        // separator past its first character returns false.
        if (pageList == null || TextUtils.isEmpty(path)) {
            return false;
        }

        String subPackageName = "";
        int index = -1;
        if (path.indexOf('/') > 0) {
            index = path.indexOf('/');
        } else if (path.indexOf('\\') > 0) {
            index = path.indexOf('\\');
        } else {
            return false;
        }
        subPackageName = path.substring(0, index);
        if (!TextUtils.isEmpty(subPackageName)) {
            for (PageList.PageItem pageItem : pageList.getItems()) {
                if (subPackageName.startsWith(pageItem.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
