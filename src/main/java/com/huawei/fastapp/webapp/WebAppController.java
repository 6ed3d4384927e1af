/*
 * Keeps the app's page stack and the page in front, and turns routing requests (launch, navigate,
 * redirect, relaunch, switch tab, back) into page creation and stack changes. A route resolves its
 * URL against the current page with parsePath, asks notifyRoute whether the path is unregistered
 * (then it is reported to the service manager and the route abandoned), and only then changes the
 * stack and sets currentPage. Host lifecycle, navigation bar and pull-refresh calls go to
 * currentPage, most skipped while there is none; searches and broadcasts walk every page in the
 * stack. New pages receive the module invoker held when they are created, so setModuleInvoker
 * needs to come before routing.
 */
package com.huawei.fastapp.webapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppConfig;
import com.huawei.fastapp.ModuleInvoker;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.PageStack;
import com.huawei.fastapp.PageUrlParser;
import com.huawei.fastapp.ServiceManager;
import com.huawei.fastapp.TabBarView;
import com.huawei.fastapp.WebAppLogger;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.loading.LoadingDismissListener;
import com.taobao.weex.bridge.IBridgeMangerHooks;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class WebAppController {
    private static final String TAG = "PageManager";

    private AppInstance appInstance;

    private AppConfig appConfig;

    private final PageStack pageStack;

    /**
     * Null until the first successful route; setTabIndex, setTabPath, handleAction, refreshPage,
     * resetPage, finishPage, getCurrentPath, clearCache and switchTab expect it to be set.
     */
    private WebAppPage currentPage = null;

    private LoadingDismissListener loadingListener;

    /**
     * Set by launchMain to the resolved home path, or by setEntryPath; notifyRoute compares
     * against it to flag the entry page.
     */
    private String entryPath;

    private ModuleInvoker moduleInvoker;

    public WebAppController(AppInstance ai, AppConfig appConfig, FrameLayout topContainer) {
        appInstance = ai;
        this.appConfig = appConfig;
        pageStack = new PageStack(topContainer);
    }

    private void dismissLoading() {
        if (loadingListener != null) {
            loadingListener.onDismiss();
        }
    }

    /**
     * Only pauses the page's videos; the page stays on the stack.
     */
    private void hidePage() {
        if (currentPage != null) {
            currentPage.pauseVideos();
        }
    }

    /**
     * Destroys the current page's components without removing it from the stack.
     */
    private void unloadPage() {
        if (currentPage != null) {
            currentPage.destroyAllComponents();
        }
    }

    private boolean notifyRoute(String path, JSONObject param, String routerType) {
        // Returns true when the path is not registered, telling the caller to stop routing; true
        // is returned even when no service manager is there to receive the report.
        if (PageConfig.isPageUnregistered(appConfig, path)) {
            ServiceManager serviceManager = appInstance.getLifecycleListener();
            if (serviceManager != null) {
                boolean isEntryPage = path.equals(entryPath);
                JSONObject event = new JSONObject();
                event.put("path", path);
                event.put("query", param);
                event.put("isEntryPage", isEntryPage);
                event.put("routerType", routerType);
                serviceManager.notifyPageNotFound(event);
            } else {
                FastLogUtils.e(TAG, "serviceManager is null");
            }
            return true;
        }
        return false;
    }

    private WebAppPage createPage(String path) {
        WebAppPage page = new WebAppPage(path, appConfig, appInstance, moduleInvoker);
        // Pushed with true as the second argument; switchTab instead adds with false and shows the
        // page after a delay.
        pageStack.addPage(page, true);
        return page;
    }

    private String resolveBaseDir(String url, WebAppPage currentPage) {
        String baseDir = "";
        // Absolute URLs or a missing current page get no base. Otherwise the base is the current
        // page's path plus "/..", its directory once canonicalized, except when both the target
        // and the current page are the home path.
        if (!url.startsWith("/") && currentPage != null) {
            String prunedCurrentPage = currentPage.getFullPath();
            boolean isEntryPage =
                    TextUtils.equals(url, appConfig.getHomePath()) && TextUtils.equals(prunedCurrentPage,
                            appConfig.getHomePath());
            baseDir = isEntryPage ? "" : prunedCurrentPage + "/..";
        }
        return baseDir;
    }

    private Pair<String, JSONObject> parsePath(String origUrl) {
        // The base is decided from the raw URL, query included, while the path part comes from
        // PageUrlParser.
        String baseDir = resolveBaseDir(origUrl, currentPage);
        Pair<String, JSONObject> result = PageUrlParser.parse(origUrl);
        String url = result.first;
        JSONObject params = result.second;

        String fixedUrl = null;
        // A separator is inserted only between a non-empty base and a relative URL; e.g. current
        // "pages/list/index" and "detail" give "/pages/list/index/../detail", canonical
        // "/pages/list/detail", returned as "pages/list/detail". An absolute "/pages/a" gives
        // "//pages/a", canonical "/pages/a", returned as "pages/a".
        String separator = !("".equals(baseDir) || url.startsWith("/")) ? File.separator : "";
        try {
            // Rooted at "/" whatever the working directory, getCanonicalPath folds "..":
            // "pages/list/../detail" becomes "/pages/detail", and its first character is then cut.
            fixedUrl = new File(File.separator + baseDir + separator + url).getCanonicalPath();
            // remove "/"
            fixedUrl = fixedUrl.substring(1);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "exception");
        }
        // A null path tells every router to return false.
        if (fixedUrl == null) {
            return new Pair<>(null, params);
        } else {
            return new Pair<>(fixedUrl, params);
        }
    }

    private void showPageDelayed(final WebAppPage page) {
        // Delay in milliseconds before a page added by switchTab is shown.
        int animDuration = 300;
        // Show the page after a short delay.
        AppInstance.getInstance().getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageStack.showPage(page);
            }
        }, animDuration);
    }

    /**
     * Forwards an activity result to the current page.
     *
     * @param requestId request code of the call
     * @param resultCode result code of the call
     * @param data result data
     */
    public void onActivityResult(int requestId, int resultCode, Intent data) {
        if (currentPage != null) {
            currentPage.onHostActivityResult(requestId, resultCode, data);
        }
    }

    public void onResume() {
        if (currentPage != null) {
            currentPage.onHostResume();
        }
    }

    public void onPause() {
        if (currentPage != null) {
            currentPage.onHostPause();
        }
    }

    public void onDestroy() {
        if (currentPage != null) {
            currentPage.onHostDestroy();
        }
    }

    /**
     * The title color the current page's configuration gives its navigation bar, null without a
     * page.
     */
    public String getTitleColor() {
        if (currentPage == null) {
            return null;
        }
        return PageConfig.getNavigationBarTextColor(appConfig, currentPage.getFullPath());
    }

    public void setNavigationBarTitle(String title) {
        if (currentPage != null) {
            currentPage.setTitle(title);
        }
    }

    public void setNavigationBarColor(String frontColor, String backgroundColor) {
        if (currentPage != null) {
            currentPage.setBarColors(frontColor, backgroundColor);
        }
    }

    public void showNavigationBarLoading() {
        if (currentPage != null) {
            currentPage.showToolbarLoading();
        }
    }

    public void hideNavigationBarLoading() {
        if (currentPage != null) {
            currentPage.hideToolbarLoading();
        }
    }

    /**
     * The background shown above the page while it is pulled down.
     */
    public void setBackgroundColor(int color) {
        if (currentPage != null) {
            currentPage.applyHeaderBackground(color);
        }
    }

    /**
     * The style ("light" or "dark") of the text shown above the page while it is pulled down.
     */
    public void setBackgroundTextStyle(String textStyle) {
        if (currentPage != null) {
            currentPage.applyHeaderTextStyle(textStyle);
        }
    }

    public void startPullDownRefresh() {
        if (currentPage != null) {
            currentPage.startPullRefresh();
        }
    }

    public void stopPullDownRefresh() {
        if (currentPage != null) {
            currentPage.stopPullRefresh();
        }
    }

    public void onCreateMenu(Menu menu) {
        if (currentPage != null) {
            currentPage.onCreateMenu(menu);
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (currentPage != null) {
            currentPage.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Close all pages, open a specified URL.
     *
     * @param url target URL
     * @return true if success, otherwise false.
     */
    public boolean relaunch(String url) {
        FastLogUtils.d(TAG, "Relaunch to page. URL = " + url);
        Pair<String, JSONObject> result = parsePath(url);
        String targetPage = result.first;
        JSONObject targetParams = result.second;

        if (targetPage == null) {
            return false;
        }

        // The whole stack is cleared before the new page is created, so it is left as the only
        // page.
        if (!notifyRoute(targetPage, targetParams, "reLaunch")) {
            pageStack.clear();
            dismissLoading();

            WebAppPage newPage = createPage(targetPage);
            newPage.loadPageView("reLaunch", targetParams, targetPage, null);
            currentPage = newPage;
            return true;
        }
        return false;
    }

    /**
     * Close current page, open a specified URL.
     *
     * @param url target URL
     * @return true if success, otherwise false.
     */
    public boolean redirectTo(String url) {
        FastLogUtils.d(TAG, "Redirect to page. URL = " + url);
        Pair<String, JSONObject> result = parsePath(url);
        String targetPage = result.first;
        JSONObject targetParams = result.second;
        if (targetPage == null) {
            return false;
        }
        if (!notifyRoute(targetPage, targetParams, "redirectTo")) {
            // Tab pages are refused here and reachable only through switchTab.
            if (isTabPage(targetPage)) {
                return false;
            }
            // The current page is popped before the replacement is pushed, so the stack depth
            // stays the same.
            pageStack.popCurrent();
            dismissLoading();

            WebAppPage newPage = createPage(targetPage);
            newPage.loadPageView("redirectTo", targetParams, targetPage, null);
            currentPage = newPage;
            return true;
        }
        return false;
    }

    public String resolveAlias(String path) {
        JSONObject aliasMap = appConfig.getAliasMap();
        // Returns the path unchanged when there is no alias map or no entry for it.
        return aliasMap != null && aliasMap.containsKey(path) ? aliasMap.getString(path) : path;
    }

    public void setEntryPath(String entryPath) {
        this.entryPath = entryPath;
    }

    public void setTabIndex(int index) {
        currentPage.setTabIndex(index);
    }

    public void setTabPath(String path) {
        currentPage.setTabPath(path);
    }

    public void setModuleInvoker(ModuleInvoker moduleInvoker) {
        this.moduleInvoker = moduleInvoker;
    }

    public void setLoadingListener(LoadingDismissListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Dispatches an event to the current page.
     *
     * @param invokeData event data
     * @param id target id
     * @return always true.
     */
    public boolean dispatchEventToPage(String invokeData, String id) {
        currentPage.dispatchEventToPage(invokeData, id);
        return true;
    }

    /**
     * Runs an action on the current page.
     *
     * @param functionName action to run
     * @return true if success, otherwise false.
     */
    public boolean handleAction(String functionName) {
        if (TextUtils.isEmpty(functionName)) {
            return false;
        }
        currentPage.handleAction(functionName);
        return true;
    }

    public void resetToPage(String routerType) {
        dismissLoading();
        // Pushes a page with an empty path and no params on top of the existing stack without
        // clearing it.
        WebAppPage newPage = createPage("");
        newPage.loadPageView(routerType, null, "", null);
        currentPage = newPage;
    }

    public void refreshPage() {
        currentPage.startPullRefresh();
    }

    public void resetPage() {
        currentPage.reset();
    }

    public void finishPage() {
        currentPage.onHostFinish();
    }

    /**
     * Switch to the tab page at a specified URL.
     *
     * @param url target URL
     * @return true if success, otherwise false.
     */
    public boolean switchTab(String url) {
        FastLogUtils.d(TAG, "switchTab to page. URL = " + url);
        if (TextUtils.isEmpty(url)) {
            WebAppLogger.log(TAG, "switchTabPage failed, url is null");
            return false;
        }

        Pair<String, JSONObject> result = parsePath(url);
        String targetPage = result.first;
        JSONObject targetParams = result.second;

        if (targetPage == null) {
            return false;
        }

        if (!notifyRoute(targetPage, targetParams, "switchTab")) {
            // The target must be one of the current page's tab paths, else false.
            if (!currentPage.isTabPath(targetPage)) {
                FastLogUtils.e(TAG, "current switch path is not tab bar.");
                return false;
            }

            // When the current page reports itself as the tab page, pages other than tabs are
            // cleared and the tab switches in place, with params defaulting to an empty object and
            // passed twice. Otherwise a new page is loaded, added without being shown at once, and
            // shown after the delay in showPageDelayed.
            if (currentPage.isCurrentTabPage()) {
                pageStack.clearExceptTabs();
                if (targetParams == null) {
                    targetParams = new JSONObject();
                }
                currentPage.switchTabPage("switchTab", targetParams, targetPage, targetParams);
            } else {
                WebAppPage newPage = new WebAppPage(targetPage, appConfig, appInstance, moduleInvoker);
                newPage.loadPageView("switchTab", targetParams, targetPage, null);

                pageStack.addPage(newPage, false);

                showPageDelayed(newPage);

                currentPage = newPage;
            }

            dismissLoading();
            return true;
        }
        return false;
    }

    public void broadcastEvent(String eventName, String extras, String encode) {
        // Every page in stack order gets the event with the same encode argument.
        int pageSize = pageStack.getPageCount();
        for (int i = 0; i < pageSize; ++i) {
            WebAppPage page = pageStack.getPage(i);
            page.onResult(eventName, extras, encode);
        }
    }

    public void broadcastEventWithParams(String eventName, String params) {
        int pageSize = pageStack.getPageCount();
        for (int i = 0; i < pageSize; ++i) {
            WebAppPage page = pageStack.getPage(i);
            // Unlike broadcastEvent, each page gets its own view id as the third argument.
            page.onResult(eventName, params, page.getViewId());
        }
    }

    /**
     * Searches pages in stack index order and returns the first match, or null when no page has
     * it.
     */
    public NativeComponent findComponentById(String componentName, String id) {
        NativeComponent component = null;
        int pageSize = pageStack.getPageCount();
        for (int i = 0; i < pageSize; ++i) {
            WebAppPage page = pageStack.getPage(i);
            component = page.findComponent(componentName, id);
            if (component != null) {
                break;
            }
        }
        return component;
    }

    /**
     * Same first-match order as findComponentById, matching by id and params.
     */
    public NativeComponent findComponentByParams(String id, Map<String,String> params) {
        NativeComponent component = null;
        int pageSize = pageStack.getPageCount();
        for (int i = 0; i < pageSize; ++i) {
            WebAppPage page = pageStack.getPage(i);
            component = page.findComponentByParams(id, params);
            if (component != null) {
                break;
            }
        }
        return component;
    }

    /**
     * Same first-match order, matching by component name and numeric view id.
     */
    public NativeComponent findComponentByViewId(String componentName, int viewId) {
        NativeComponent component = null;
        int pageSize = pageStack.getPageCount();
        for (int i = 0; i < pageSize; ++i) {
            WebAppPage page = pageStack.getPage(i);
            component = page.getComponentById(componentName, viewId);
            if (component != null) {
                break;
            }
        }
        return component;
    }

    public WebAppPage getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageStack.getPageCount();
    }

    public PageStack getPageStack() {
        return pageStack;
    }

    public String getCurrentPath() {
        return currentPage.getFullPath();
    }

    public void clearCache() {
        currentPage.clearPages();
    }

    /**
     * Each page is asked in index order to handle the call as an "invokeMethod" dispatch; the
     * first non-null result wins, and null means no page answered.
     */
    public IBridgeMangerHooks.ResultObject invokeModule(String moduleName, String method, boolean isWorkerThread) {
        int pageSize = pageStack.getPageCount();
        for (int i = 0; i < pageSize; ++i) {
            WebAppPage page = pageStack.getPage(i);
            IBridgeMangerHooks.ResultObject result = page.dispatchToPage("invokeMethod", moduleName, method, isWorkerThread);
            if (result != null) {
                return result;
            }

        }
        return null;
    }


    /**
     * Exact string match against each tab's page path, so "/pages/home" does not match
     * "pages/home"; routed paths lose their leading "/" in parsePath.
     */
    public boolean isTabPage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        TabBarView.TabBarData tabBar = appConfig.getTabBar();
        if (tabBar != null && tabBar.getTabs() != null) {
            int tabCount = tabBar.getTabs().size();
            for (int i = 0; i < tabCount; i++) {
                TabBarView.TabItem item = (TabBarView.TabItem) tabBar.getTabs().get(i);
                if (item != null) {
                    String itemPath = item.getPagePath();
                    if (path.equals(itemPath)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void launchMain(JSONObject param) {
        launchMain(appConfig.getHomePath(), param);
    }

    public void launchMain(String url, JSONObject param) {
        FastLogUtils.d(TAG, "Begin launch main page. URL = " + url);

        // A bare "/" stands for the configured home path.
        if ("/".equals(url)){
            url = appConfig.getHomePath();
        }
        Pair<String, JSONObject> result = parsePath(url);

        String home = resolveAlias(result.first);
        JSONObject homeParams = result.second;

        // Set before the route is checked, so it changes even when the page turns out unregistered
        // or the path resolves to null.
        entryPath = home;

        // Overwrite home page params
        if (param != null) {
            if (param.size() > 0) {
                if (homeParams != null) {
                    homeParams.putAll(param);
                } else {
                    homeParams = param;
                }
            }
        }

        if (home == null) {
            return;
        }

        // The unregistered-page report carries the caller's param, not the merged set.
        if (!notifyRoute(home, param, "launchMain")) {
            pageStack.clear();

            WebAppPage homePage = createPage(home);
            homePage.loadPageView("launchMain", homeParams, home, null);
            currentPage = homePage;
        }
    }

    public boolean navigateBack(int steps) {
        FastLogUtils.d(TAG, "Redirect to page. delta = " + steps);

        int pageCount = getPageCount();
        // Steps are capped so at least one page remains: with 3 pages, 5 steps become 2; with 1
        // page, steps become 0 and the call returns false.
        if (steps >= pageCount) {
            steps = pageCount - 1;
        }
        if (steps <= 0) {
            return false;
        }
        WebAppPage backPage = pageStack.getPageAt(steps);
        if (backPage == null) {
            return false;
        }
        // The leaving page's components are destroyed before currentPage switches to the page
        // found at that position.
        unloadPage();
        currentPage = backPage;
        dismissLoading();
        currentPage.onNavigateBack();
        return true;
    }

    /**
     * Preserve current page and open a specified URL.
     *
     * @param url target URL
     * @return true if success, otherwise false.
     */
    public boolean navigateTo(String url) {
        FastLogUtils.d(TAG, "Navigate to page. URL = " + url);
        if (TextUtils.isEmpty(url)) {
            WebAppLogger.log(TAG, "navigateToPage failed, url is null");
            return false;
        }

        Pair<String, JSONObject> result = parsePath(url);
        String targetPage = result.first;
        JSONObject targetParams = result.second;
        if (targetPage == null) {
            return false;
        }

        if (!notifyRoute(targetPage, targetParams, "navigateTo")) {
            if (isTabPage(targetPage)) {
                return false;
            }

            // The new page is created and loaded before hidePage runs; since hidePage acts on
            // currentPage, which still points to the old page, it is the old page's videos that
            // get paused.
            WebAppPage newPage = createPage(targetPage);
            newPage.loadPageView("navigateTo", targetParams, targetPage, null);
            hidePage();
            dismissLoading();
            currentPage = newPage;
            return true;
        }
        return false;
    }

    /**
     * Go back to previous page.
     *
     * @return true if success, otherwise false.
     */
    public boolean navigateBack() {
        boolean consumed = false;
        if (currentPage != null) {
            // A current page that intercepts back consumes the request, and the stack is left
            // untouched.
            consumed = currentPage.isBackIntercepted();
        }
        if (consumed) {
            return true;
        }

        return this.navigateBack(1);
    }

    /**
     * Forwards a configuration change to the current page.
     *
     * @param newConfig newConfig.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (currentPage != null) {
            currentPage.onConfigChanged(newConfig);
        }
    }

    public void onCreate() {
        if (currentPage != null) {
            currentPage.onHostCreate();
        }
    }

    public void onHostStart() {
        if (currentPage != null) {
            // Host start resumes the current page.
            currentPage.resumePage();
        }
    }

    public void onHostStop() {
        if (currentPage != null) {
            currentPage.onHostStop();
        }
    }

    public void onHostDestroy() {
        // Same forwarding as onDestroy; both end in the current page's onHostDestroy.
        if (currentPage != null) {
            currentPage.onHostDestroy();
        }
    }
}
