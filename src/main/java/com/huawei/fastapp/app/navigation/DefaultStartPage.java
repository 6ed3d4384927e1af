package com.huawei.fastapp.app.navigation;

import android.text.TextUtils;

import com.huawei.fastapp.app.bean.AppLoader;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.PageConfig;
import com.huawei.fastapp.app.bean.PageInfo;

import java.util.Map;

/**
 * Finds the pages an app starts on from its manifest router: the entry page, a page by its path,
 * and the window settings a page opens with.
 */
public final class DefaultStartPage {
    private DefaultStartPage() {
    }

    /**
     * The page declared as the router's entry, or null without an app, router or entry.
     */
    public static PageInfo getEntryPage(FastAppInfo app) {
        AppLoader loader = app == null ? null : app.getLoader();
        if (loader == null || TextUtils.isEmpty(loader.getEntry())) {
            return null;
        }
        return loader.getPage(loader.getEntry());
    }

    /**
     * The page an app opens when the requested one is unknown: its entry page.
     */
    public static PageInfo getDefaultPage(FastAppInfo app) {
        return getEntryPage(app);
    }

    /**
     * The declared page whose path is the given one (a leading "/" is ignored on both sides),
     * or null.
     */
    public static PageInfo findPage(FastAppInfo app, String path) {
        AppLoader loader = app == null ? null : app.getLoader();
        if (loader == null || path == null) {
            return null;
        }
        String wanted = trimSlash(path);
        for (Map.Entry<String, PageInfo> entry : loader.getPages().entrySet()) {
            PageInfo page = entry.getValue();
            if (page != null && page.getPath() != null && wanted.equals(trimSlash(page.getPath()))) {
                return page;
            }
        }
        return null;
    }

    /**
     * The window settings of the named page: its own page style when the manifest gives one,
     * otherwise the app's window settings. Null without an app.
     */
    public static PageConfig getPageConfig(String pageName, FastAppInfo app) {
        if (app == null) {
            return null;
        }
        PageConfig windowConfig = app.getWindowConfig();
        if (windowConfig == null) {
            return null;
        }
        Map<String, PageConfig> styles = windowConfig.getPageStyles();
        if (pageName != null && styles != null && styles.get(pageName) != null) {
            return styles.get(pageName);
        }
        return windowConfig;
    }

    private static String trimSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
