package com.huawei.fastapp.app;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.RoutePageInfo;
import com.huawei.fastapp.PageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * PageRouter holds the currently selected app and looks up its pages.
 */
public class PageRouter {
    private final Map<String, RpkAppInfo> appsById;

    private final Object lock;

    private RpkAppInfo currentApp;

    /**
     * Created eagerly and never reassigned, so getInstance always returns the same router.
     */
    private static PageRouter instance = new PageRouter();

    private PageRouter() {
        this.appsById = new HashMap<>();
        this.lock = new Object();
    }

    private RoutePageInfo getHomePage() {
        synchronized (lock) {
            // No selected app, or an app without bundle info, yields null, so callers must handle
            // a missing home page.
            if (currentApp == null || currentApp.getBundleInfo() == null) {
                return null;
            }
            return PageUtils.findDefaultPage(currentApp);
        }
    }

    public static PageRouter getInstance() {
        return instance;
    }

    public void setCurrentApp(RpkAppInfo currentApp) {
        synchronized (lock) {
            this.currentApp = currentApp;
        }
    }

    public RpkAppInfo getCurrentApp() {
        synchronized (lock) {
            return this.currentApp;
        }
    }

    /**
     * find page by pageName.
     *
     * @param pageName String pageName
     * @return RoutePageInfo
     */
    public RoutePageInfo getPageByName(String pageName) {
        synchronized (lock) {
            if (currentApp == null || currentApp.getBundleInfo() == null) {
                return null;
            }
            return currentApp.getBundleInfo().getPageByUri(pageName);
        }
    }

    /**
     * find page by cached name.
     *
     * @param name String pageName
     * @return RoutePageInfo
     */
    public RoutePageInfo getCachedPage(String name) {
        synchronized (lock) {
            if (currentApp == null || currentApp.getBundleInfo() == null) {
                return null;
            }
            // The page map value is cast to RoutePageInfo, and a name that is not a key yields null.
            return (RoutePageInfo) currentApp.getBundleInfo().getPages().get(name);
        }
    }

    /**
     * find page by path.
     *
     * @param path path uri
     * @return RoutePageInfo
     */
    public RoutePageInfo getPageByPath(final String path) {
        synchronized (lock) {
            if (currentApp == null || currentApp.getBundleInfo() == null) {
                return null;
            }
            RoutePageInfo pageInfo = PageUtils.findPageByName(currentApp, path);
            // Only the root path "/" falls back to the default page; any other unmatched path
            // returns null.
            if (pageInfo == null && "/".equals(path)) {
                pageInfo = PageUtils.findDefaultPage(currentApp);
            }
            return pageInfo;
        }
    }

    /**
     * find page by uri.
     *
     * @param uri uri
     * @return RoutePageInfo
     */
    public RoutePageInfo getPageForUri(String uri) {
        // Routing: empty input goes to the home page. Without a scheme, "/about" is a path lookup
        // and "about" is a page-map key. With any scheme, the whole string goes to getPageByUri.
        // Each helper takes the lock on its own.
        RoutePageInfo pageInfo;
        if (TextUtils.isEmpty(uri)) {
            pageInfo = this.getHomePage();
        } else {
            Uri u = Uri.parse(uri);
            String scheme = u.getScheme();
            if (scheme == null) {
                if (uri.startsWith("/")) {
                    pageInfo = this.getPageByPath(uri);
                } else {
                    pageInfo = this.getCachedPage(uri);
                }
            } else {
                pageInfo = this.getPageByName(uri);
            }
        }
        return pageInfo;
    }

    /**
     * register app.
     *
     * @param appInfo app
     */
    public void registerApp(RpkAppInfo appInfo) {
        // appsById is guarded by its own monitor, not by lock; a second app with the same path
        // replaces the first.
        synchronized (appsById) {
            appsById.put(appInfo.getAppPath(), appInfo);
        }
    }
}
