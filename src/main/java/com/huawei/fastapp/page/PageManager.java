/*
 * Keeps the app's pages as a stack of PageController objects inside a PageContainer and tracks
 * which one is current. Each routing call resolves the target path against the current page. It
 * then lets interceptRoute stop and report unregistered pages, reshapes the stack, and makes the
 * resulting top page current. Lifecycle, menu, result and styling calls go to currentPage. Event,
 * method and component lookups walk the whole stack from the bottom up. Several forwarders use
 * currentPage without a null check, so a page must be launched first. setJsBridgeListener must run
 * before pages are created for them to receive the listener.
 */
package com.huawei.fastapp.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.bridge.web.WebEventListener;
import com.huawei.fastapp.service.ServiceManager;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.PageUrlParser;
import com.huawei.fastapp.e0.view.PageConfigUtils;
import com.huawei.fastapp.e0.view.PageContainer;
import com.huawei.fastapp.e0.view.PageTransitions;
import com.huawei.fastapp.pages.AppConfig;
import com.huawei.fastapp.e0.view.TabBarView.TabBarConfig;
import com.huawei.fastapp.e0.view.TabBarView.TabItem;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.webapp.module.loading.LoadingCancelListener;
import com.taobao.weex.bridge.IBridgeMangerHooks;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This dispatcher class is a middle layer for page management. The interaction between app and pages goes through this
 * object.
 */
public class PageManager {
    /**
     * Shared latches, keyed by string
     */
    public static volatile Map<String, CountDownLatch> LATCHES = new HashMap<>();
    private static final String TAG = "PageManager";

    private static final String ACTIONBAR_LOCK_STATUS_KEY = "actionbarLockStatus";
    /**
     * Ordered stack of pages: index 0 is the bottom and getPageCount() - 1 the top, as getTopPage
     * and navigateBack read it.
     */
    private PageContainer pageStack;

    private AppConfig appInfo;

    /**
     * Path of the first launched page, set by launchMain or setEntryPath; interceptRoute compares
     * against it to fill isEntryPage.
     */
    private String entryPath;

    private AppInstance pageHost;

    /**
     * Page that receives forwarded calls; null until the first page is created, then reassigned by
     * routing calls that push a page or pop the stack.
     */
    private PageController currentPage = null;

    /**
     * Handed to each PageController built after setJsBridgeListener runs.
     */
    private WebEventListener jsBridgeListener;
    /**
     * Its onCancel is called as routing calls finish, so an open loading indicator can be closed.
     */
    private LoadingCancelListener loadingView;

    private String lastPath;

    public PageManager(AppInstance pageHost, AppConfig info, FrameLayout root) {
        this.pageHost = pageHost;
        this.appInfo = info;
        // The slide transition is installed on the container once here; routing methods later only
        // enable or disable layout transitions on it.
        pageStack = new PageContainer(root);
        PageTransitions.applySlideTransition(pageStack.getContainer());
    }

    private PageController createPage(String pagePath) {
        // The controller is pushed on top of the stack before any navigation runs on it, so
        // getTopPage returns it immediately.
        PageController page = new PageController(pagePath, appInfo, pageHost, jsBridgeListener);
        pageStack.addPage(page);
        return page;
    }

    private Pair<String, JSONObject> resolvePath(String path) {
        // Turns a path that may be relative to the current page into a stack path plus the query
        // parameters split off by PageUrlParser. getCanonicalPath collapses the "/.." added by
        // getBasePath and any other dot segments, and the leading character is then dropped. For
        // an absolute target "/pages/b" the base and the separator are both empty, the canonical
        // path is "/pages/b", and the result is "pages/b". On IOException the path part is null,
        // which every caller treats as failure; the parameters are still returned.
        String basePath = getBasePath(path, currentPage);
        Pair<String, JSONObject> tuple = PageUrlParser.parse(path);
        String subPath = tuple.first;
        JSONObject params = tuple.second;
        String concatPath;
        // basePath is either the literal "" or a built path, so a reference check is enough here
        String separator = basePath == "" || subPath.startsWith("/") ? "" : File.separator;
        try {
            concatPath = new File(basePath + separator + subPath).getCanonicalPath();
            concatPath = concatPath.substring(1);
        } catch (IOException e) {
            concatPath = null;
            FastAppLog.error(TAG, "exception");
        }
        if (concatPath == null) {
            return new Pair<>(null, params);
        } else {
            return new Pair<>(concatPath, params);
        }
    }

    /**
     * Returns the highest-index page, or null when the stack is empty.
     */
    private PageController getTopPage() {
        int count = pageStack.getPageCount();
        if (count > 0) {
            return pageStack.getPageAt(count - 1);
        }
        return null;
    }

    private void dismissLoading() {
        // Does nothing until setLoadingCancelListener has supplied a listener.
        if (loadingView != null) {
            loadingView.onCancel();
        }
    }

    private void pauseCurrentPage() {
        if (currentPage != null) {
            currentPage.onHide();
        }
    }

    private void resumeCurrentPage() {
        if (currentPage != null) {
            currentPage.onShow();
        }
    }

    /**
     * Open a new page on the web view container
     *
     * @param relativePath subPath of page
     * @return whether operation is successful or not
     */
    public boolean navigateTo(String relativePath) {
        FastAppLog.debug(TAG, "Navigate to page. URL = " + relativePath);
        if (TextUtils.isEmpty(relativePath)) {
            DebugLog.info(TAG, "navigateToPage failed, url is null");
            return false;
        }
        Pair<String, JSONObject> pair = resolvePath(relativePath);
        String pagePath = pair.first;
        JSONObject params = pair.second;
        // An unregistered page is reported by interceptRoute and stops the navigation.
        if (pagePath == null || interceptRoute(pagePath, params, "navigateTo")) {
            return false;
        }

        // Tab pages are refused here; switchTab is the routing call that handles them.
        if (isTabPage(pagePath)) {
            return false;
        }
        PageTransitions.enableLayoutTransition(pageStack.getContainer());

        // The new page is pushed and navigated before the old one is hidden. currentPage is
        // reassigned last so that pauseCurrentPage hides the previous page rather than the new
        // one.
        PageController newPage = createPage(pagePath);

        newPage.navigateTo(pagePath, params, "navigateTo");

        pauseCurrentPage();
        dismissLoading();

        currentPage = newPage;

        return true;
    }

    /**
     * Remove all pages and open a new page
     *
     * @param subPath path to navigate
     * @return whether operation is success
     */
    public boolean reLaunch(String subPath) {
        FastAppLog.debug(TAG, "Relaunch to page. URL = " + subPath);
        Pair<String, JSONObject> pair = resolvePath(subPath);
        String pagePath = pair.first;
        JSONObject params = pair.second;
        if (pagePath == null || interceptRoute(pagePath, params, "reLaunch")) {
            return false;
        }

        PageTransitions.enableLayoutTransition(pageStack.getContainer());

        // Every page is dropped before the new one is created, so the new page ends up alone in
        // the stack; the old pages get no onHide call from here.
        pageStack.removeAllPages();
        dismissLoading();

        PageController newPage = createPage(pagePath);
        newPage.navigateTo(pagePath, params, "reLaunch");

        currentPage = newPage;

        return true;
    }

    /**
     * Get all App configuration information
     *
     * @return AppConfig object
     */
    public AppConfig getAppInfo() {
        return appInfo;
    }

    /**
     * Resolve a path alias from the global config.
     *
     * @param rawPath to resolve
     * @return result real path
     */
    public String resolveAlias(String rawPath) {
        String resolved;
        // The global config serves as an alias table from raw path to real path. A null table or a
        // missing key leaves the path unchanged: "a" with {"a":"pages/x"} gives "pages/x", and
        // with {} gives "a".
        JSONObject aliasMap = appInfo.getGlobalConfig();
        if (aliasMap == null || !aliasMap.containsKey(rawPath)) {
            resolved = rawPath;
        } else {
            resolved = aliasMap.getString(rawPath);
        }
        return resolved;
    }

    /**
     * Set Entry path for current page open to know whether is first page
     *
     * @param entryPath page entry path
     */
    public void setEntryPath(String entryPath) {
        this.entryPath = entryPath;
    }

    /**
     * Set the last page path
     *
     * @param lastPath last page Path
     */
    public void setLastPath(String lastPath) {
        this.lastPath = lastPath;
    }

    /**
     * Dispatch title style to current page
     *
     * @param textStyle title text style
     */
    public void dispatchEvent(String textStyle) {
        currentPage.setHeaderTextStyle(textStyle);
    }

    /**
     * Set the title of the current page
     *
     * @param titleInfo the title
     * @return whether operation seems ok
     */
    public boolean postMessage(String titleInfo) {
        if (TextUtils.isEmpty(titleInfo)) {
            return false;
        }
        currentPage.setTitle(titleInfo);
        return true;
    }

    /**
     * Jump to the home page with specified action.
     *
     * @param action Action to perform when in home page.
     */
    public void redirectToHome(String action) {
        dismissLoading();
        // The home page is addressed by the empty path with no parameters. Unlike reLaunch,
        // existing pages stay in the stack beneath it, and no route check runs.
        PageController newPage = createPage("");
        newPage.navigateTo("", (JSONObject) null, action);
        currentPage = newPage;
    }

    /**
     * Js API interface
     * switch page in the tab
     *
     * @param url      page path to switch to
     * @return A boolean value indicates whether the page was successfully switched
     */
    public boolean switchTab(String url) {
        FastAppLog.debug(TAG, "switchTab to page. URL = " + url);
        if (TextUtils.isEmpty(url)) {
            DebugLog.info(TAG, "switchTabPage failed, url is null");
            return false;
        }
        Pair<String, JSONObject> pair = resolvePath(url);
        String pagePath = pair.first;
        JSONObject params = pair.second;
        if (pagePath == null || interceptRoute(pagePath, params, "switchTab")) {
            return false;
        }

        // The current page decides whether the target is a tab page; any other target is refused.
        if (!currentPage.isTabPage(pagePath)) {
            FastAppLog.error(TAG, "current switch path is not tab bar.");
            return false;
        }
        // Layout transitions are turned off so the tab change is not animated.
        PageTransitions.disableLayoutTransition(pageStack.getContainer());

        // When the current page already shows a tab, it is reused. Inactive pages are dropped and
        // the tab is switched inside the same controller, which always receives a non-null params
        // object.
        if (currentPage.isCurrentTabPage()) {
            pageStack.removeInactivePages();
            if (params == null) {
                params = new JSONObject();
            }
            currentPage.switchTab("switchTab", pagePath, params);
        } else {
            // Otherwise a new tab page is navigated first and then pushed. The other pages are
            // removed only after a delay, so for about 300 ms the old pages stay in the stack
            // beneath it.
            PageController newPage = new PageController(pagePath, appInfo, pageHost, jsBridgeListener);
            newPage.navigateTo(pagePath, params, "switchTab");
            pageStack.addPage(newPage);
            removeOtherPagesDelayed(newPage);
            currentPage = newPage;
        }

        dismissLoading();
        return true;
    }

    public void onPause() {
        currentPage.startPullDownRefresh();
    }

    public void onResume() {
        currentPage.stopPullDownRefresh();
    }

    /**
     * Set the JavaScript bridge listener passed to new pages
     *
     * @param listener listener callback after received the command
     */
    public void setJsBridgeListener(WebEventListener listener) {
        this.jsBridgeListener = listener;
    }

    /**
     * Replace the top page with a new page
     *
     * @param subURL URI for redirect
     * @return whether operation is ok
     */
    public boolean redirectTo(String subURL) {
        FastAppLog.debug(TAG, "Redirect to page. URL = " + subURL);
        Pair<String, JSONObject> pair = resolvePath(subURL);
        String pagePath = pair.first;
        JSONObject params = pair.second;
        if (pagePath == null || interceptRoute(pagePath, params, "redirectTo")) {
            return false;
        }

        if (isTabPage(pagePath)) {
            return false;
        }
        PageTransitions.enableLayoutTransition(pageStack.getContainer());

        // Same checks as navigateTo, but the top page is removed before the new one is pushed, so
        // the stack keeps its depth.
        pageStack.removeTopPage();

        dismissLoading();

        PageController newPage = createPage(pagePath);

        newPage.navigateTo(pagePath, params, "redirectTo");

        currentPage = newPage;

        return true;
    }

    public boolean canGoBack() {
        // The current page gets the first chance to consume the back action. If it does not, one
        // page is popped through navigateBack, which returns false when at most one page is left.
        if (currentPage != null) {
            // The current page might be handling the events
            boolean inPage = currentPage.canGoBack();
            if (inPage) {
                return true;
            }
        }
        return navigateBack(1);
    }

    public void onStart() {
        if (currentPage != null) {
            currentPage.onPageReady();
        }
    }

    public void onStop() {
        if (currentPage != null) {
            currentPage.onPageDestroyed();
        }
    }

    /**
     * Set a listener to cancel the default loading view.
     *
     * @param listener called when loading is dismissed.
     */
    public void setLoadingCancelListener(LoadingCancelListener listener) {
        this.loadingView = listener;
    }

    public void onDestroy() {
        if (currentPage != null) {
            currentPage.onResume();
        }
    }

    public void onLowMemory() {
        if (currentPage != null) {
            currentPage.onDestroy();
        }
    }

    public void launchHome(JSONObject params) {
        // Launches the configured root path; launchMain also replaces "/" with this path.
        launchMain(appInfo.getRootPath(), params);
    }

    public void onEnterBackground() {
        currentPage.refreshNavigation();
    }

    public void onRefresh() {
        if (currentPage != null) {
            currentPage.onPause();
        }
    }

    /**
     * Launch the very first page.
     *
     * @param subPath path for a page
     * @param params  json object for page params
     */
    public void launchMain(String subPath, JSONObject params) {
        FastAppLog.debug(TAG, "Begin launch main page. URL = " + subPath);
        String pagePath = "/".equals(subPath) ? appInfo.getRootPath() : subPath;
        PageTransitions.disableLayoutTransition(pageStack.getContainer());

        Pair<String, JSONObject> pair = resolvePath(pagePath);
        // The alias table is applied after relative resolution. entryPath is taken from the
        // aliased path so that interceptRoute can flag the entry page.
        pagePath = resolveAlias(pair.first);
        JSONObject routerParams = pair.second;
        entryPath = pagePath;
        // Caller parameters are merged over the query parameters, so a query {a:1} with params
        // {a:2,b:3} gives {a:2,b:3}. With no query, the caller's object is used as is.
        if (params != null && params.size() > 0) {
            if (routerParams != null) {
                routerParams.putAll(params);
            } else {
                routerParams = params;
            }
        }

        if (pagePath == null || interceptRoute(pagePath, params, "launchMain")) {
            return;
        }
        // The stack is cleared only after the route check passes, so a rejected launch keeps the
        // existing pages.
        pageStack.removeAllPages();
        PageController newPage = createPage(pagePath);
        newPage.navigateTo(pagePath, routerParams, "launchMain");
        currentPage = newPage;
    }

    public void onReady() {
        currentPage.resetNavigationBar();
    }

    public boolean sendToPage(String titleTextColor, String titleBackgroundColor) {
        this.currentPage.updateNavigationColors(titleTextColor, titleBackgroundColor);
        return true;
    }

    /**
     * Get the stack of page
     *
     * @return the PageContainer stack
     */
    public PageContainer getPageStack() {
        return pageStack;
    }

    public void removePage(int index) {
        this.currentPage.setHeaderColor(index);
    }

    public int getPageCount() {
        return pageStack.getPageCount();
    }

    /**
     * Find a component in all pages of the stack
     *
     * @param viewId view identifier
     * @param type   component type
     * @return component found, or null
     */
    public NativeComponent findComponent(String viewId, String type) {
        // Searches from the bottom page (index 0) upward and returns the first match, so an id
        // found in several pages resolves to the oldest one.
        int count = pageStack.getPageCount();
        NativeComponent component = null;
        for (int i = 0; i < count; i++) {
            component = pageStack.getPageAt(i).findComponent(viewId, type);
            if (component != null) {
                break;
            }
        }
        return component;
    }

    public void onDomReady() {
        if (currentPage != null) {
            currentPage.onStop();
        }
    }

    public boolean isTabPage(String url) {
        // Uses an exact string comparison against each tab item's page path, so the path must
        // already be resolved, as resolvePath returns it. Null items are skipped.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        TabBarConfig tabBarConfig = appInfo.getPageType();
        if (tabBarConfig != null && tabBarConfig.getList() != null) {
            int length = tabBarConfig.getList().size();
            for (int i = 0; i < length; i++) {
                TabItem item = (TabItem) tabBarConfig.getList().get(i);
                if (item != null && url.equals(item.getPagePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean interceptRoute(String pagePath, JSONObject params, String routerType) {
        // Returns true, meaning the caller must stop, whenever the page is not registered in the
        // app config. This holds even without a page listener, in which case only an error is
        // logged. The report carries the path, the query, routerType and whether the path equals
        // entryPath.
        if (PageConfigUtils.isPageUnregistered(appInfo, pagePath)) {
            ServiceManager serviceManager = pageHost.getPageListener();
            if (serviceManager != null) {
                boolean isEntryPage = pagePath.equals(entryPath);
                JSONObject result = new JSONObject();
                result.put("path", pagePath);
                result.put("query", params);
                result.put("isEntryPage", isEntryPage);
                result.put("routerType", routerType);
                serviceManager.notifyPageNotFound(result);
            } else {
                FastAppLog.error(TAG, "serviceManager is null");
            }
            return true;
        }
        return false;
    }

    private void removeOtherPagesDelayed(final PageController page) {
        // Posted to the shared AppInstance handler. The captured page is kept, and the other pages
        // present when the task runs are removed.
        AppInstance.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageStack.removeOtherPages(page);
            }
        }, 300L);
    }

    public boolean navigateBack(int delta) {
        FastAppLog.debug(TAG, "Redirect to page. delta = " + delta);
        // delta is clamped to pageCount - 1 so the bottom page always survives: with 3 pages, a
        // delta of 5 becomes 2, and indices 2 then 1 are removed. A delta of zero or less, or a
        // stack of one page, returns false with no change.
        int pageCount = getPageCount();
        if (delta >= pageCount) {
            delta = pageCount - 1;
        }
        if (delta <= 0) {
            return false;
        }

        PageTransitions.enableLayoutTransition(pageStack.getContainer());

        for (int i = pageCount - 1; i >= pageCount - delta; i--) {
            pageStack.removePageAt(i);
        }

        // The page now on top becomes current and is shown again before it is told about the back
        // navigation.
        currentPage = getTopPage();
        resumeCurrentPage();
        dismissLoading();
        currentPage.navigateBack();
        return true;
    }

    private String getBasePath(String subPath, PageController currentPage) {
        // Returns "" for an absolute path, when there is no current page, or when both the target
        // and the current page are the root path. Otherwise it returns the current page's path
        // plus "/..", so "detail" from "pages/a/index" becomes "pages/a/index/../detail" before
        // canonicalisation.
        String basePath = "";
        if (!subPath.startsWith("/") && currentPage != null) {
            String curPath = currentPage.getCurrentFullPath();
            if (!(TextUtils.equals(subPath, appInfo.getRootPath())
                && TextUtils.equals(curPath, appInfo.getRootPath()))) {
                basePath = curPath + "/..";
            }
        }
        return basePath;
    }

    public void dispatchJsEvent(String type, String data, String callbackId) {
        int count = pageStack.getPageCount();
        // Delivered to every page in the stack with the caller's callbackId unchanged.
        for (int i = 0; i < count; i++) {
            PageController pageController = pageStack.getPageAt(i);
            pageController.onResult(type, data, callbackId);
        }
    }

    public void dispatchAppEvent(String type, String data) {
        int count = pageStack.getPageCount();
        // Like dispatchJsEvent, but each page is passed its own view id in place of a callback id.
        for (int i = 0; i < count; i++) {
            PageController pageController = pageStack.getPageAt(i);
            pageController.onResult(type, data, pageController.getPageViewId());
        }
    }

    public IBridgeMangerHooks.ResultObject invokeMethod(String type, String data, boolean syncFlag) {
        int count = pageStack.getPageCount();
        IBridgeMangerHooks.ResultObject resobj;
        // The first non-null result, searching from the bottom page up, is returned; null when
        // every page returned null.
        for (int i = 0; i < count; i++) {
            PageController pageController = pageStack.getPageAt(i);
            resobj = pageController.invokeMethod("invokeMethod", type, data, syncFlag);
            if (resobj != null) {
                return resobj;
            }
        }
        return null;
    }

    public NativeComponent findComponentByAttrs(String viewId, Map<String, String> params) {
        int count = pageStack.getPageCount();
        NativeComponent component = null;
        // Uses the same bottom-up, first-match search as findComponent.
        for (int i = 0; i < count; i++) {
            PageController pageController = pageStack.getPageAt(i);
            component = pageController.findComponentByParams(viewId, params);
            if (component != null) {
                break;
            }
        }
        return component;
    }

    public NativeComponent findComponentAt(String requestCode, int index) {
        int count = pageStack.getPageCount();
        NativeComponent component = null;
        // Uses the same bottom-up, first-match search as findComponent.
        for (int i = 0; i < count; i++) {
            PageController pageController = pageStack.getPageAt(i);
            component = pageController.findComponentByIndex(requestCode, index);
            if (component != null) {
                break;
            }
        }
        return component;
    }

    public boolean onMenuCreate(Menu menu) {
        if (currentPage != null) {
            currentPage.onCreateOptionsMenu(menu);
        }
        // Reports true whether or not a current page existed.
        return true;
    }

    public void onConfigChanged(Configuration newConfig) {
        if (currentPage != null) {
            currentPage.onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (currentPage != null) {
            currentPage.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (currentPage != null) {
            currentPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public PageController getCurrentPage() {
        return currentPage;
    }
}
