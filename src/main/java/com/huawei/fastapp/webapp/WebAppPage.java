/*
 * Hosts one screen of a web app: a toolbar, an optional tab bar, and a container of
 * pull-to-refresh wrappers that each hold a page web view. Navigation goes through navigatePage,
 * which either switches to a tab page built up front or loads a path into the current page. The
 * change is then reported to scripts as a PageRouterEvent through the module invoker. currentPage
 * and currentPath are shared state: building a wrapper sets both, and switching tabs repoints
 * currentPage, so most other methods act on whichever page was chosen last. An inner WebViewClient
 * serves app files, bundled assets and a 404 page to the page web views.
 */
package com.huawei.fastapp.webapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.PageWebView;
import com.huawei.fastapp.TabBarView;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.OnRefreshListener;
import com.huawei.fastapp.SubpackageManager;
import com.huawei.fastapp.AppConfig;
import com.huawei.fastapp.PullToRefreshBase;
import com.huawei.fastapp.Subpackage;
import com.huawei.fastapp.WebViewSubpackageManager;
import com.huawei.fastapp.WebAppLogger;

import com.huawei.fastapp.ModuleInvoker;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.SubPackageUtils;
import com.huawei.fastapp.WebAppToolbar;
import com.huawei.webapp.R;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WebAppPage implements JsRequestCallback, TabBarView.OnTabClickListener {

    /**
     * Text color value that makes applyStatusBarStyle report a black status bar; any other value,
     * including null, reports false.
     */
    private static final String BLACK_COLOR = "#000000";

    /**
     * Key whose presence in navigatePage params locks the action bar; its value is never read.
     */
    private static final String ACTION_BAR_LOCK_STATUS = "actionbarLockStatus";

    private static final String PAGE_TAG = "Page";
    /**
     * Maps an event name to the view ids subscribed to it. It is created on the first
     * addSubscription, and a name is dropped once its last view id is removed.
     */
    private Map<String, List<String>> eventSubscriptions;
    private AppConfig appConfig;
    /**
     * Root inflated view, tagged with this object so the page object can be read back from the
     * view.
     */
    private View pageView;
    private WebAppToolbar toolbar;
    /**
     * Null for non-tab pages and when tab data is missing; switchTabPage may replace it with a
     * freshly built view.
     */
    private TabBarView tabBar;
    /**
     * Holds one PullRefreshContainer per built page, in build order; every lookup below casts its
     * children to that type.
     */
    private ViewGroup pageContainer;
    /**
     * Page that navigation, lifecycle and refresh calls act on. It is reassigned whenever a
     * container builds its page and when switchTabPage picks a tab.
     */
    private RefreshablePageView currentPage;
    /**
     * Path of the page most recently built by createPageView; the resource responses also use it
     * as the current page in their subpackage check.
     */
    private String currentPath;
    /**
     * Pull-down setting of the page most recently built; enablePullRefresh restores exactly this
     * value.
     */
    private boolean pullRefreshEnabled;
    /**
     * Stays null when the page uses the custom navigation style, so each color update checks it
     * first.
     */
    private View customStatusBar;
    private AppInstance appInstance;
    /**
     * Prefix of URLs that are served from app files; it is read from a string resource at the end
     * of initView.
     */
    private String baseUrl;
    /**
     * Canonical app directory. It stays null if it cannot be resolved, and an empty value turns
     * off the subpackage warning in resource responses.
     */
    private String appRootPath;
    /**
     * Once navigatePage sets it, nothing here clears it, and it keeps the back button visible even
     * on tab actions.
     */
    private boolean actionBarLocked = false;

    /**
     * One client instance is shared by every page web view this object builds.
     */
    private WebViewClient webViewClient = new PageWebViewClient();

    /**
     * Channel for router events, status events and module calls; pageInvoker forwards page calls
     * to it.
     */
    private ModuleInvoker moduleInvoker;

    /**
     * Resolves the app root before any view is built. url picks the navigation style and decides
     * whether the container holds every tab page or a single page.
     */
    public WebAppPage(String url, AppConfig appConfig, AppInstance appInstance,
        ModuleInvoker moduleInvoker) {
        currentPath = null;
        this.appConfig = appConfig;
        this.appInstance = appInstance;
        this.moduleInvoker = moduleInvoker;
        resolveAppRootPath();
        initView(appInstance.getContext(), url);
    }

    /**
     * Index of the tab whose page path equals url. No tab bar, no data or no match all give 0, so
     * an unknown path counts as the first tab.
     */
    private int getTabIndex(String url) {
        if (tabBar == null || tabBar.getData() == null) {
            return 0;
        }
        List<TabBarView.TabItem> tabs = tabBar.getData().getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getPagePath().equals(url)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Selects the tab at this index on the tab bar; an index with no tab changes nothing.
     */
    public void setTabIndex(int index) {
        if (tabBar == null || tabBar.getData() == null) {
            return;
        }
        List<TabBarView.TabItem> tabs = tabBar.getData().getTabs();
        if (index >= 0 && index < tabs.size()) {
            tabBar.selectTab(tabs.get(index).getPagePath());
        }
    }

    /**
     * Selects the tab of this page path on the tab bar.
     */
    public void setTabPath(String path) {
        if (tabBar != null) {
            tabBar.selectTab(path);
        }
    }

    /**
     * Text of the tab for url, or null when there is no tab bar or no tab matches.
     */
    private String getTabText(String url) {
        if (tabBar == null || tabBar.getData() == null) {
            return null;
        }
        List<TabBarView.TabItem> tabItemList = tabBar.getData().getTabs();
        for (TabBarView.TabItem tabItem : tabItemList) {
            if (tabItem.getPagePath().equals(url)) {
                return tabItem.getText();
            }
        }

        return null;
    }

    private void initView(Context context, String url) {
        LayoutInflater inflater = LayoutInflater.from(context);
        pageView = inflater.inflate(R.layout.webapp_page, appInstance.getRootView(), false);
        pageView.setTag(this);
        pageContainer = (ViewGroup) pageView.findViewById(R.id.content);

        ViewGroup topView = pageView.findViewById(R.id.topView);

        toolbar = new WebAppToolbar(context, appInstance);
        // The custom style skips both the toolbar and the status-bar strip, which leaves
        // customStatusBar null.
        boolean isCustom = "custom".equals(PageConfig.getNavigationStyle(appConfig, url));
        if (!isCustom) {
            // The toolbar is sized to the platform title bar height.
            topView.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getTitleBarHeight(context)));
            customStatusBar = pageView.findViewById(R.id.custom_status_bar);
            RelativeLayout.LayoutParams layoutParams =
                CommonUtils.castTo(customStatusBar.getLayoutParams(), RelativeLayout.LayoutParams.class, true);
            layoutParams.height = ScreenUtils.getStatusBarHeight(context);
            customStatusBar.setLayoutParams(layoutParams);
        }

        // A tab path builds every tab page up front, one container each, in tab order; any other
        // url builds just that page.
        if (isTabPath(url)) {
            TabBarView.TabBarData data = appConfig.getTabBar();
            if (data == null) {
                WebAppLogger.warn(PAGE_TAG, "tabbar data is null");
                return;
            }
            tabBar = new TabBarView(context, appInstance.getAppInfo().getPath(), this, data);
            ViewGroup tabBarContainer = (ViewGroup) pageView.findViewById(R.id.bottomTabbar);
            boolean isBottom = tabBar.isBottom();
            if (isBottom) {
                if (!data.isVisible()) {
                    tabBarContainer.setVisibility(View.VISIBLE);
                } else {
                    tabBarContainer.setVisibility(View.GONE);
                }
                tabBarContainer.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                tabBarContainer.setVisibility(View.GONE);
                if (data.isVisible()) {
                    tabBar.setVisibility(View.GONE);
                }
                topView.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            List<TabBarView.TabItem> tabs = data.getTabs();
            if (tabs == null) {
                WebAppLogger.warn(PAGE_TAG, "tabbar list is null");
                return;
            }
            int tabSize = tabs.size();
            for (int i = 0; i < tabSize; i++) {
                addPage(context, tabs.get(i).getPagePath());
            }
        } else {
            addPage(context, url);
        }
        baseUrl = appInstance.getContext().getString(R.string.web_server);
    }

    /**
     * Updates the script working directory for path, then sends eventType, path, params and option
     * to the current page's view id as a PageRouterEvent. option is changed in place: a null
     * option is replaced, and the path's onReachBottomDistance is added, so a caller's object
     * gains that key.
     */
    private void dispatchRouterEvent(String eventType, String path, JSONObject params,
        JSONObject option) {
        updateCurrentDirectory(path);
        JSONObject res = new JSONObject();
        try {
            res.put("eventType", eventType);
            res.put("path", path);
            res.put("params", (params == null) ? new JSONObject() : params);
            if (option == null) {
                option = new JSONObject();
            }
            option.put("onReachBottomDistance", PageConfig.getOnReachBottomDistance(appConfig, path));
            res.put("option", option);
        } catch (JSONException e) {
            FastLogUtils.e(PAGE_TAG, "exception");
        }
        moduleInvoker.dispatchEvent("PageRouterEvent", res.toString(), getViewId());
    }

    /**
     * Sends the same payload as dispatchRouterEvent as a PageStatusEvent, but without the
     * directory update or onReachBottomDistance. The caller's option is not changed.
     */
    private void sendPageStatusEvent(String eventType, String path, JSONObject params,
        JSONObject option) {
        JSONObject res = new JSONObject();
        try {
            res.put("eventType", eventType);
            res.put("path", path);
            res.put("params", (params == null) ? new JSONObject() : params);
            res.put("option", (option == null) ? new JSONObject() : option);
        } catch (JSONException e) {
            FastLogUtils.e(PAGE_TAG, "exception");
        }
        moduleInvoker.dispatchEvent("PageStatusEvent", res.toString(), getViewId());
    }

    private void refreshTabBar() {
        if (tabBar != null) {
            tabBar.updateTabWidths();
        }
    }

    /**
     * Reports to the JS callback whether palette is exactly "#000000"; other spellings of black
     * give false.
     */
    private void applyStatusBarStyle(String palette) {
        boolean isBlack = BLACK_COLOR.equals(palette);
        if (appInstance.getJsCallback() != null) {
            appInstance.getJsCallback().onVisibilityChanged(isBlack);
        }
    }

    /**
     * Tab actions (launchMain, reLaunch, switchTab) hide the back button unless the action bar is
     * locked; any other action shows it. The title is set only when one is configured, so an empty
     * title keeps the previous one. The background color goes to the toolbar, the status-bar strip
     * and the system status bar.
     */
    private void applyNavigationStyle(String path, String action) {
        boolean isTab = "launchMain".equals(action) || "reLaunch".equals(action) || "switchTab".equals(action);
        boolean isShow = !actionBarLocked && isTab;
        toolbar.setBackButtonVisible(!isShow);

        String textColor = PageConfig.getNavigationBarTextColor(appConfig, path);
        toolbar.setTitleTextColor(WXResourceUtils.getColor(textColor));
        applyStatusBarStyle(textColor);
        String titleText = PageConfig.getNavigationBarTitleText(appConfig, path);
        if (!TextUtils.isEmpty(titleText)) {
            toolbar.setTitle(titleText);
        }

        String backgroundColor = PageConfig.getNavigationBarBackgroundColor(appConfig, path);
        int color = WXResourceUtils.getColor(backgroundColor);
        toolbar.setBackgroundColor(color);
        if (null != customStatusBar) {
            customStatusBar.setBackgroundColor(color);
        }
        ScreenUtils.setStatusBarColor(toolbar.getContext(), color);
    }

    /**
     * Sets the helper's page directory to the parent of the page's canonical file. For example,
     * app path "/data/app" and path "pages/home/index.html" give "/data/app/pages/home". On an
     * IOException the previous directory is kept.
     */
    private void updateCurrentDirectory(String path) {
        try {
            File file = new File(appInstance.getAppInfo().getPath() + File.separator + path);
            String directoryPath = new File(file.getCanonicalPath()).getParent();
            appInstance.getCallbackHelper().setPagePath(directoryPath);
        } catch (IOException ex) {
            FastLogUtils.e("Get canonicalPath with io exception.");
        }
    }

    /**
     * Fills in tab details only when option has no isTab key. navigatePage and onTabClick always
     * set isTab, so their options pass through unchanged. For a path not on the tab bar,
     * tabItem.index falls back to 0 and text to null.
     */
    private void markTabItem(String url, JSONObject option) {
        if (option == null) {
            return;
        }
        if (!option.containsKey("isTab")) {
            option.put("isTab", true);
            JSONObject tabItem = new JSONObject();
            tabItem.put("index", getTabIndex(url));
            tabItem.put("text", getTabText(url));
            tabItem.put("pagePath", url);
            option.put("tabItem", tabItem);
        }
    }

    /**
     * Appends a new container that fills the page container; the order of addPage calls fixes the
     * child indexes that switchTabPage walks.
     */
    private void addPage(Context context, String url) {
        PullRefreshContainer layout = createPageView(context, url);
        pageContainer.addView(layout, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * currentPath and pullRefreshEnabled are set first because createRefreshableView reads
     * currentPath and the enable callback reads pullRefreshEnabled. The header color and text
     * style are then applied through currentPage's container.
     */
    private PullRefreshContainer createPageView(Context context, final String path) {
        currentPath = path;
        pullRefreshEnabled = PageConfig.isPullDownRefreshEnabled(appConfig, path);
        PullRefreshContainer refreshView = new PullRefreshContainer(context);
        FrameLayout.LayoutParams contentLp =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        refreshView.setLayoutParams(contentLp);
        refreshView.setPullRefreshEnabled(pullRefreshEnabled);

        // Window config defaults are background "#ffffff" and text style "dark"; a
        // backgroundTextStyle other than light or dark falls back to dark.
        int background = WXResourceUtils.getColor("#ffffff");
        String testStyle = "dark";
        JSONObject config = appConfig.getWindowConfig();
        if (config != null) {
            String backgroundColorStr = config.containsKey("backgroundColor")
                ? config.getString("backgroundColor") : "#ffffff";
            background = WXResourceUtils.getColor(backgroundColorStr);
            String backgroundTextStyleStr = config.containsKey("backgroundTextStyle")
                ? Attributes.getString(config.getString("backgroundTextStyle")) : "dark";
            if ("light".equals(backgroundTextStyleStr) || "dark".equals(backgroundTextStyleStr)) {
                testStyle = backgroundTextStyleStr;
            }
        }
        applyHeaderBackground(background);
        applyHeaderTextStyle(testStyle);

        refreshView.setOnRefreshListener(
            new OnRefreshListener<FrameLayout>() {

                @Override
                public void onRefresh(PullToRefreshBase<FrameLayout> refreshView) {
                    // Tells scripts a pull-down refresh began for the path captured when this page
                    // was built.
                    sendPageStatusEvent("pullDownRefresh", path, null, null);

                    // Stop the refresh after 4 seconds if it is still running
                    Handler pullDownHandler = new Handler(Looper.getMainLooper());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the fallback runs, so a refresh already finished by
                            // stopPullRefresh is left alone.
                            if (refreshView.isRefreshing()) {
                                refreshView.refreshCompleteDelayed();
                            }
                        }
                    };
                    pullDownHandler.postDelayed(runnable, 4000L);
                }
            }
        );

        return refreshView;
    }

    /**
     * Blocks the calling thread, with no time limit, until the subpackage whose root prefixes url
     * has loaded. Only the first matching subpackage is waited on. An empty url, disabled
     * subpackages or no manager return at once. A subpackage unknown to the shared manager is
     * registered as non-independent, so later lookups of that name share its latch.
     */
    private void waitSubpackageDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (appConfig.isSubpackageDisabled()) {
            return;
        }
        SubpackageManager manager = appConfig.getSubpackageManager();
        if (manager == null) {
            return;
        }
        for (SubpackageManager.Subpackage pkg : manager.getSubpackages()) {
            if (!url.startsWith(pkg.getRoot())) {
                continue;
            }
            Subpackage subpackage = WebViewSubpackageManager.getInstance().getSubpackage(pkg.getName());
            if (subpackage == null) {
                subpackage = new Subpackage(pkg.getName());
                subpackage.setIndependent(false);
                WebViewSubpackageManager.getInstance().register(subpackage);
            }
            try {
                FastLogUtils.iF("wait subpackage download begin");
                subpackage.getLoadLatch().await();
                FastLogUtils.iF("wait subpackage download end");
            } catch (InterruptedException e) {
                FastLogUtils.e("wait subpackage download with interrupted exception");
            }
            break;
        }
    }

    /**
     * Canonicalises the app path once; on failure appRootPath stays null.
     */
    private void resolveAppRootPath() {
        try {
            File appRootFile = new File(appInstance.getAppInfo().getPath());
            appRootPath = appRootFile.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(PAGE_TAG, "get app Path failed!");
        }
    }

    /**
     * Path loaded in currentPage; switchTabPage treats an empty value as a page not yet loaded.
     */
    public String getFullPath() {
        return currentPage.getFullPath();
    }

    public RefreshablePageView getCurrentPage() {
        return currentPage;
    }

    /**
     * View id of currentPage's web view, which router and status events are addressed to.
     */
    public String getViewId() {
        return this.currentPage.getPageWebView().getViewId();
    }

    public WebAppToolbar getToolbar() {
        return toolbar;
    }

    public View getPageView() {
        return pageView;
    }

    public TabBarView getTabBar() {
        return tabBar;
    }

    /**
     * Configured navigation bar background of the current page, not the color last set by
     * setBarColors.
     */
    public String getBackgroundColor() {
        return PageConfig.getNavigationBarBackgroundColor(appConfig, getFullPath());
    }

    public void hideToolbarLoading() {
        toolbar.hideLoading();
    }

    /**
     * Finds the first container whose web view id equals viewId and posts a JsEvaluateTask that
     * calls JSViewBridge.executeSubscribe, with name quoted and args inserted as raw script. For
     * example, name "tap" and args {"x":1} give
     * javascript:JSViewBridge.executeSubscribe('tap',{"x":1}). A synchronous call waits up to 500
     * ms for JsResultCallback to fill the holder. After a timeout or interrupt, the holder is
     * returned without the script's value. Returns null when no page matches.
     */
    public IBridgeMangerHooks.ResultObject dispatchToPage(final String name, final String args,
        final String viewId,
        final boolean isSynchronous) {
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PullRefreshContainer container = (PullRefreshContainer) pageContainer.getChildAt(i);
            final RefreshablePageView page = (RefreshablePageView) container.getRefreshableView();
            if (TextUtils.equals(viewId, page.getWebViewId())) {
                final String script = String.format(Locale.ENGLISH, "javascript:JSViewBridge.executeSubscribe('%s',%s)", name, args);
                final CountDownLatch latch = new CountDownLatch(1);
                final IBridgeMangerHooks.ResultObject resultObject = new IBridgeMangerHooks.ResultObject();

                // called is true whenever a page matched, even if the script result never arrives.
                resultObject.called = true;

                // View.post runs the evaluation on the UI thread, while this thread may block on
                // the latch below.
                page.post(new JsEvaluateTask(this, page, script, isSynchronous, resultObject, latch));
                if (isSynchronous) {
                    try {
                        boolean result = latch.await(500, TimeUnit.MILLISECONDS);
                        FastLogUtils.d(PAGE_TAG, "invokeMethod await result = " + result);
                    } catch (InterruptedException e) {
                        FastLogUtils.e(PAGE_TAG, "exception");
                    }
                }
                return resultObject;
            }
        }
        return null;
    }

    /**
     * Hands event data to the subscribers of the page view viewId, as dispatchToPage does with a
     * named event.
     */
    public void dispatchEventToPage(String invokeData, String viewId) {
        dispatchToPage("event", invokeData, viewId, false);
    }

    /**
     * Runs the page script function functionName in the current page view.
     */
    public void handleAction(String functionName) {
        RefreshablePageView page = getCurrentPage();
        if (page != null && page.getPageWebView() != null) {
            page.getPageWebView().evaluateJavascript(functionName + "()", null);
        }
    }

    /**
     * Loads the current page view again.
     */
    public void reset() {
        RefreshablePageView page = getCurrentPage();
        if (page != null && page.getPageWebView() != null) {
            page.getPageWebView().reload();
        }
    }

    /**
     * True when the current page's loaded path is one of the configured tab pages.
     */
    public boolean isCurrentTabPage() {
        return isTabPath(currentPage.getFullPath());
    }

    /**
     * Compares against the configured tab list rather than the tab bar view, so it works without a
     * TabBarView; null tab items are skipped.
     */
    public boolean isTabPath(String pagePath) {
        if (TextUtils.isEmpty(pagePath)) {
            return false;
        }
        TabBarView.TabBarData data = appConfig.getTabBar();
        if (data != null && data.getTabs() != null) {
            for (int i = 0, size = data.getTabs().size(); i < size; i++) {
                TabBarView.TabItem tabItem = data.getTabs().get(i);
                if (tabItem != null && pagePath.equals(tabItem.getPagePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the loading view, waits for the path's subpackage, styles the toolbar, then loads path
     * into currentPage, in that order. When loading finishes, the loading view is hidden through
     * post, and a router event is sent with the url reported by the callback rather than path.
     */
    public void loadPageView(final String action, final JSONObject params, String path,
        final JSONObject option) {
        if (!TextUtils.isEmpty(path)) {
            this.currentPage.getLoadingView().setVisibility(View.VISIBLE);
        }
        waitSubpackageDownload(path);
        applyNavigationStyle(path, action);
        this.currentPage.getPageWebView().loadPage(
            path,
            new PageWebView.PageLoadCallback() {

                @Override
                public void onPageLoaded(final String url) {
                    final View loadingView = WebAppPage.this.currentPage.getLoadingView();
                    loadingView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    );
                    dispatchRouterEvent(action, url, params, option);
                }
            }
        );
        //增强版配置页面辅助功能标签
        if (WXEnvironment.isApkLoader()) {
            this.currentPage.setContentDescription(path);
        }
    }

    /**
     * Back is intercepted only while the current page's component manager has an overlay
     * component; a page without a manager never intercepts.
     */
    public boolean isBackIntercepted() {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            return componentManager.hasOverlayComponent();
        }
        return false;
    }

    /**
     * Recomputes tab widths for the new configuration before passing it to the current page's
     * components.
     */
    public void onConfigChanged(Configuration newConfig) {
        refreshTabBar();
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onHostConfigChanged(newConfig);
        }
    }

    /**
     * Each onHost method forwards its lifecycle callback only to the current page's component
     * manager; pages hidden in other containers receive none.
     */
    public void onHostCreate() {
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onHostCreate();
        }
    }

    public void onHostDestroy() {
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onHostDestroy();
        }
    }

    public void onHostPause() {
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onHostPause();
        }
    }

    public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onHostActivityResult(requestCode, resultCode, data);
        }
    }

    public void onHostResume() {
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onHostResume();
        }
    }

    public void onHostStop() {
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onHostStop();
        }
    }

    public void onHostFinish() {
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onHostFinish();
        }
    }

    /**
     * Always returns true, whether or not a component manager added any items.
     */
    public boolean onCreateMenu(Menu menu) {
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onCreateMenu(menu);
        }
        return true;
    }

    /**
     * Restores the toolbar, status-bar strip and system status bar colors from the config of the
     * page now current, then sends a navigateBack router event with a null path. Joined into a
     * file path, null reads as "null", so the helper's page directory becomes the app root.
     */
    public void onNavigateBack() {
        int backgroundColor = WXResourceUtils.getColor(PageConfig.getNavigationBarBackgroundColor(appConfig, getFullPath()));
        toolbar.setBackgroundColor(backgroundColor);
        if (null != customStatusBar) {
            customStatusBar.setBackgroundColor(backgroundColor);
        }
        applyStatusBarStyle(PageConfig.getNavigationBarTextColor(appConfig, getFullPath()));
        ScreenUtils.setStatusBarColor(toolbar.getContext(), backgroundColor);

        dispatchRouterEvent("navigateBack", null, null, null);
    }

    /**
     * Asynchronous form of dispatchToPage: posts the same executeSubscribe script to every
     * container whose web view id matches, and ignores the result.
     */
    @Override
    public void onResult(final String name, final String args, String viewId) {
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PullRefreshContainer container = (PullRefreshContainer) pageContainer.getChildAt(i);
            final RefreshablePageView page = (RefreshablePageView) container.getRefreshableView();
            if (TextUtils.equals(viewId, page.getWebViewId())) {
                final String script = String.format(Locale.ENGLISH, "javascript:JSViewBridge.executeSubscribe('%s',%s)", name, args);
                page.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            page.getPageWebView().evaluateJavascript(script, null);
                        }
                    }
                );
            }
        }
    }

    /**
     * Destroys only the current page's components.
     */
    public void destroyAllComponents() {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.destroyAll();
        }
    }

    /**
     * Passes a complete tabItem, so markTabItem leaves the option as is, then switches with the
     * switchTab action.
     */
    @Override
    public void onTabClick(String path, int index, String text) {
        JSONObject option = new JSONObject();
        option.put("isTab", true);
        JSONObject tabItem = new JSONObject();
        tabItem.put("index", index);
        tabItem.put("pagePath", path);
        tabItem.put("text", text);
        option.put("tabItem", tabItem);
        switchTabPage("switchTab", null, path, option);
    }

    /**
     * Pauses videos on the current page only.
     */
    void pauseVideos() {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.pauseVideos();
        }
    }

    /**
     * Refreshes tab widths before resuming the current page's videos.
     */
    void resumePage() {
        refreshTabBar();
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.resumeVideos();
        }
    }

    /**
     * Forwards permission results to the current page's components only.
     */
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        ComponentManager manager = currentPage.getComponentManager();
        if (manager != null) {
            manager.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Tab paths switch among the tab pages built up front, with isTab true; other paths load into
     * the current page with isTab false. Any params carrying actionbarLockStatus lock the action
     * bar from then on, whatever the value.
     */
    public void navigatePage(String url, JSONObject params, String action) {
        if (params != null && params.containsKey(ACTION_BAR_LOCK_STATUS)) {
            actionBarLocked = true;
        }
        if (isTabPath(url)) {
            JSONObject option = new JSONObject();
            option.put("isTab", true);
            switchTabPage(action, params, url, option);
        } else {
            JSONObject option = new JSONObject();
            option.put("isTab", false);
            loadPageView(action, params, url, option);
        }
    }

    /**
     * Adds viewId under name only once; repeating the same pair changes nothing.
     */
    public void addSubscription(String name, String viewId) {
        if (eventSubscriptions == null) {
            eventSubscriptions = new HashMap<>();
        }
        if (!eventSubscriptions.containsKey(name)) {
            List<String> list = new ArrayList<>();
            list.add(viewId);
            eventSubscriptions.put(name, list);
        } else {
            List<String> list = eventSubscriptions.get(name);
            if (list != null && !list.contains(viewId)) {
                list.add(viewId);
            }
        }
    }

    /**
     * Colors the pull-down header of the PullRefreshContainer reached through currentPage's
     * grandparent view.
     */
    public void applyHeaderBackground(int color) {
        PullRefreshContainer view = (PullRefreshContainer) currentPage.getParent().getParent();
        if (view != null) {
            view.setHeaderBackgroundColor(color);
        }
    }

    /**
     * Applies the style only when currentPage's grandparent is a PullRefreshContainer; otherwise
     * nothing changes.
     */
    public void applyHeaderTextStyle(String paltte) {
        if (currentPage.getParent().getParent() instanceof PullRefreshContainer) {
            PullRefreshContainer view = (PullRefreshContainer) currentPage.getParent().getParent();
            if (view != null) {
                view.setHeaderBackgroundTextStyle(paltte);
            }
        }
    }

    /**
     * An empty or null argument leaves that color unchanged. The background goes to the toolbar
     * and the status-bar strip, but not to the system status bar.
     */
    public void setBarColors(String buttonColor, String backgroundColor) {
        if (!TextUtils.isEmpty(buttonColor)) {
            toolbar.setTitleTextColor(WXResourceUtils.getColor(buttonColor));
        }

        if (!TextUtils.isEmpty(backgroundColor)) {
            int color = WXResourceUtils.getColor(backgroundColor);
            toolbar.setBackgroundColor(color);
            if (null != customStatusBar) {
                customStatusBar.setBackgroundColor(color);
            }
        }
    }

    /**
     * An empty or null title keeps the current one.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Replaces only the reference; the view hierarchy is not changed here.
     */
    public void setTabBar(TabBarView tabBarView) {
        this.tabBar = tabBarView;
    }

    /**
     * True only when viewId is listed under name.
     */
    public boolean isSubscribed(String name, String viewId) {
        if (eventSubscriptions == null) {
            return false;
        }
        if (!eventSubscriptions.containsKey(name)) {
            return false;
        }
        List<String> list = eventSubscriptions.get(name);
        return list != null && !list.isEmpty() && list.contains(viewId);
    }

    public void showToolbarLoading() {
        toolbar.showLoading();
    }

    /**
     * Starts a refresh only when none is running, and sends a pullDownRefresh status event for the
     * current page.
     */
    public void startPullRefresh() {
        PullRefreshContainer refreshView = (PullRefreshContainer) currentPage.getParent().getParent();
        if (refreshView != null && !refreshView.isRefreshing()) {
            refreshView.doPullRefreshing(true, 0);
            sendPageStatusEvent("pullDownRefresh", currentPage.getFullPath(), null, null);
        }
    }

    /**
     * Finishes a running refresh; does nothing when none is running.
     */
    public void stopPullRefresh() {
        PullRefreshContainer refreshView = (PullRefreshContainer) currentPage.getParent().getParent();
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.refreshCompleteDelayed();
        }
    }

    /**
     * Removing the last view id drops the name entirely; an unknown name or an absent id changes
     * nothing.
     */
    public void removeSubscription(String name, String viewId) {
        if (eventSubscriptions == null) {
            return;
        }
        if (!eventSubscriptions.containsKey(name)) {
            return;
        }
        List<String> list = eventSubscriptions.get(name);
        if (list != null) {
            list.remove(viewId);
            if (list.isEmpty()) {
                eventSubscriptions.remove(name);
            }
        }
    }

    /**
     * Styles the toolbar, completes option, syncs the tab bar, then shows the container whose page
     * path equals path and hides the other visible containers. currentPage moves to that page: a
     * page never loaded is loaded now, otherwise a switchTab router event is sent. If no container
     * matches, currentPage stays and every visible container except the first is hidden.
     */
    public void switchTabPage(final String action, final JSONObject params, final String path,
        final JSONObject option) {
        applyNavigationStyle(path, action);
        markTabItem(path, option);

        if (tabBar != null) {
            TabBarView.TabBarData data = appConfig.getTabBar();
            // A new TabBarView replaces the old one in the same container when the tab index
            // changes. Because unmatched paths count as index 0, moving between a non-tab page and
            // the first tab keeps the old bar. For example, current tab 1 and target tab 2 cause a
            // rebuild; tab 0 to tab 0 does not.
            if (data != null && getTabIndex(getFullPath()) != getTabIndex(path)) {
                ViewGroup tabBarContainer = (ViewGroup) getPageView()
                    .findViewById(tabBar.isBottom() ? R.id.bottomTabbar : R.id.topView);
                TabBarView tempTabBar = new TabBarView(appInstance.getContext(),
                    appInstance.getAppInfo().getPath(), this, data);
                tabBarContainer.removeView(tabBar);
                tabBarContainer.addView(tempTabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tabBar = tempTabBar;
            }
            tabBar.selectTab(path);
        }

        int count = pageContainer.getChildCount();
        int visibleIndex = 0;
        boolean postRemoveOther = false;
        for (int i = 0; i < count; i++) {
            final PullRefreshContainer container = (PullRefreshContainer) pageContainer.getChildAt(i);
            final RefreshablePageView page = (RefreshablePageView) container.getRefreshableView();
            // If several containers hold path, the last one sets visibleIndex and currentPage.
            if (TextUtils.equals(path, page.getWebViewPagePath())) {
                container.setVisibility(View.VISIBLE);
                visibleIndex = i;
                currentPage = page;
                if (TextUtils.isEmpty(page.getFullPath())) {
                    loadPageView(action, params, path, option);
                    postRemoveOther = true;
                } else {
                    dispatchRouterEvent("switchTab", path, params, option);
                }
            }
        }

        for (int i = 0; i < count; i++) {
            if (visibleIndex != i) {
                final PullRefreshContainer container = (PullRefreshContainer) pageContainer.getChildAt(i);
                if (container.getVisibility() == View.VISIBLE) {
                    // After a fresh load, other pages are hidden 100 ms later; otherwise they are
                    // hidden at once. For example, switching to an unloaded tab 2 while tab 0
                    // shows keeps tab 0 visible for 100 ms more.
                    if (postRemoveOther) {
                        container.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    container.setVisibility(View.GONE);
                                }
                            }, 100L
                        );
                    } else {
                        container.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Destroys each page view and its children before detaching every child; children of other
     * types are detached without being destroyed.
     */
    public void clearPages() {
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            if (pageContainer.getChildAt(i) instanceof PullRefreshContainer) {
                PullRefreshContainer pullRefreshContainer =
                    (PullRefreshContainer) pageContainer.getChildAt(i);
                if (pullRefreshContainer.getRefreshableView() instanceof RefreshablePageView) {
                    RefreshablePageView pageView =
                        (RefreshablePageView) pullRefreshContainer.getRefreshableView();
                    pageView.destroy();
                    pageView.removeAllViews();
                }
            }
        }
        pageContainer.removeAllViews();
    }

    /**
     * Uses the first container with this view id that has a component manager; a matching page
     * without a manager lets the search continue. Returns null when nothing matches.
     */
    public NativeComponent findComponent(String viewId, String componentId) {
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PullRefreshContainer container = (PullRefreshContainer) pageContainer.getChildAt(i);
            RefreshablePageView pageView = (RefreshablePageView) container.getRefreshableView();
            if (TextUtils.equals(viewId, pageView.getWebViewId())) {
                ComponentManager manager = pageView.getComponentManager();
                if (manager != null) {
                    return manager.findComponentById(componentId);
                }
            }
        }
        return null;
    }

    /**
     * Same search as findComponent, but the match is made on params.
     */
    public NativeComponent findComponentByParams(String viewId, Map<String, String> params) {
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PullRefreshContainer container = (PullRefreshContainer) pageContainer.getChildAt(i);
            RefreshablePageView pageView = (RefreshablePageView) container.getRefreshableView();
            if (TextUtils.equals(viewId, pageView.getWebViewId())) {
                ComponentManager manager = pageView.getComponentManager();
                if (manager != null) {
                    return manager.findComponentByParams(params);
                }
            }
        }
        return null;
    }

    /**
     * Same search as findComponent, but the match is made on vdomId.
     */
    public NativeComponent getComponentById(String viewId, int vdomId) {
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PullRefreshContainer container = (PullRefreshContainer) pageContainer.getChildAt(i);
            RefreshablePageView pageView = (RefreshablePageView) container.getRefreshableView();
            if (TextUtils.equals(viewId, pageView.getWebViewId())) {
                ComponentManager manager = pageView.getComponentManager();
                if (manager != null) {
                    return manager.findComponentByViewId(vdomId);
                }
            }
        }
        return null;
    }

    /**
     * Lets a page turn its container's pull-down refresh on or off.
     */
    public interface SwipeRefreshCallback {
        public void enablePullRefresh();

        public void disablePullRefresh();
    }

    /**
     * Serves page web view requests from app files and bundled assets; requests it cannot resolve
     * get the default WebViewClient result.
     */
    class PageWebViewClient extends WebViewClient {
        private static final String TAG = "PageWebViewClient";

        /**
         * The MIME type comes from the request path. ".svg" is matched in any case, ".js" and
         * ".css" only in lower case, and everything else is sent as text/html. Returns null when
         * the file cannot be opened.
         */
        private WebResourceResponse createFileResponse(String path, String realPath) {
            try {
                FileInputStream fis = new FileInputStream(new File(realPath));
                String mimeType = "text/html";
                if (path.toLowerCase(Locale.ROOT).endsWith(".svg")) {
                    mimeType = "image/svg+xml";
                } else if (path.endsWith(".js")) {
                    mimeType = "text/javascript";
                } else if (path.endsWith(".css")) {
                    mimeType = "text/css";
                }
                return new WebResourceResponse(mimeType, "UTF-8", fis);
            } catch (IOException e) {
                FastLogUtils.e(TAG, "realPath = " + realPath);
                FastLogUtils.e(TAG, "exception : " + e.toString());
            }
            return null;
        }

        /**
         * Serves the bundled webapp_404.html, or null if that asset is missing.
         */
        private WebResourceResponse create404Response(Context context) {
            WebResourceResponse webResourceResponse = null;
            AssetManager assetManager = context.getResources().getAssets();
            try {
                InputStream inputResources = assetManager.open("webapp_404.html");
                webResourceResponse =
                    new WebResourceResponse("text/html", "UTF-8", inputResources);
            } catch (IOException e) {
                WebAppLogger.debug(TAG, "webapp_404 not found");
            }
            return webResourceResponse;
        }

        private WebResourceResponse resolveResponse(Context context, String url) {
            if (url == null) {
                return null;
            }
            if (url.startsWith("assets://") && url.length() >= 10) {
                return createAssetResponse(context, url);
            }
            if (url.startsWith("webapp://") && url.length() >= 10) {
                return createWebappResourceResponse(context, url);
            }
            if (url.startsWith("internal://")) {
                return createWebappResponse(context, url);
            }
            if (url.startsWith(baseUrl) && url.length() > baseUrl.length()) {
                return createServerResponse(context, url);
            }
            FastLogUtils.e(TAG, "Unknown url " + url);
            return null;
        }

        private WebResourceResponse createAssetResponse(Context context, String path) {
            WebResourceResponse webResourceResponse = null;
            String name;
            String mimeType;
            if (path.endsWith(".css")) {
                name = "base.css";
                mimeType = "text/css";
            } else {
                name = "framework.js";
                mimeType = "text/javascript";
            }
            AssetManager assetManager = context.getResources().getAssets();
            try {
                InputStream inputResources = assetManager.open(name);
                webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", inputResources);
            } catch (IOException e) {
                FastLogUtils.e(TAG, "name = " + name);
                FastLogUtils.e(TAG, "exception : " + e.toString());
            }
            return webResourceResponse;
        }

        /**
         * Maps the part after baseUrl to an app file. A missing target whose path ends in html
         * gets the 404 page, while other missing files return null. For example, with a baseUrl of
         * length 20, subPath is the URL from index 20 on.
         */
        private WebResourceResponse createServerResponse(Context context, String path) {
            boolean isHtml = path.endsWith("html");
            String subPath = path.substring(baseUrl.length());
            String realPath = appInstance.getCallbackHelper().resolvePath(subPath);
            if (TextUtils.isEmpty(realPath)) {
                if (isHtml) {
                    return create404Response(context);
                }
                WebAppLogger.warn(TAG, "loadFromQuickAppServer res is not found");
                return null;
            }
            // Warn when the resource and the current page are in different subpackages
            if (!isHtml && WXEnvironment.isApkLoader()
                    && !TextUtils.isEmpty(appRootPath)) {
                SubpackageManager subpackageManager = appConfig.getSubpackageManager();
                if (subpackageManager != null && subpackageManager.getSubpackages().size() > 0) {
                    String rootPage = appInstance.getCallbackHelper().resolvePath(currentPath);
                    // Both paths become relative by dropping appRootPath and one separator. For
                    // example, root "/data/app" and "/data/app/sub/a.png" give "sub/a.png". This
                    // needs both resolved paths to start with the root plus a separator.
                    String currentPagePath = rootPage.substring(appRootPath.length() + 1);
                    String resourcePath = realPath.substring(appRootPath.length() + 1);
                    if (SubPackageUtils.isResourceInOtherSubPackage(appInstance, currentPagePath, resourcePath)) {
                        FastLogUtils.print2Ide(Log.ERROR,
                                "Project resource " + subPath + " and page are not in the same subpackage.");
                    }
                }
            }
            return createFileResponse(path, realPath);
        }

        private WebResourceResponse createWebappResponse(Context context, String path) {
            String realPath = FileUriUtils.transformToPath(appInstance, path);
            FastLogUtils.d(TAG, "Real path is :" + realPath);
            if (TextUtils.isEmpty(realPath)) {
                WebAppLogger.warn(TAG, "webapp res is not found");
                return null;
            }
            return createFileResponse(path, realPath);
        }

        private WebResourceResponse createWebappResourceResponse(Context context, String path) {
            String fileName = path.substring(9);
            String realPath = appInstance.getCallbackHelper().resolvePath(fileName);
            if (TextUtils.isEmpty(realPath)) {
                WebAppLogger.warn(TAG, "webapp res is not found");
                return null;
            }

            // Warn when the resource and the current page are in different subpackages
            if (WXEnvironment.isApkLoader()
                    && !TextUtils.isEmpty(appRootPath)) {
                SubpackageManager subpackageManager = appConfig.getSubpackageManager();
                if (subpackageManager != null && subpackageManager.getSubpackages().size() > 0) {
                    String rootPage = appInstance.getCallbackHelper().resolvePath(currentPath);
                    String currentPagePath = rootPage.substring(appRootPath.length() + 1);
                    String resourcePath = realPath.substring(appRootPath.length() + 1);
                    if (SubPackageUtils.isResourceInOtherSubPackage(appInstance, currentPagePath, resourcePath)) {
                        FastLogUtils.print2Ide(Log.ERROR,
                                "Project resource " + fileName + " and page are not in the same subpackage.");
                    }
                }
            }
            return createFileResponse(path, realPath);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The default response is computed first and returned only when resolveResponse gives
            // null.
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, request);
            String path = request.getUrl().toString();
            Context context = view.getContext();
            WebResourceResponse webResourcesResponse = resolveResponse(context, path);
            if (webResourcesResponse != null) {
                return webResourcesResponse;
            }
            return webResourceResponse;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Same rule as the request-based overload: the own response wins, the default is the
            // fallback.
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);
            Context context = view.getContext();
            String path = url;
            WebResourceResponse webResourcesResponse = resolveResponse(context, path);
            if (webResourcesResponse != null) {
                return webResourcesResponse;
            }
            return webResourceResponse;
        }
    }

    /**
     * Pull-to-refresh wrapper whose content is a new RefreshablePageView; building that content
     * makes it currentPage.
     */
    class PullRefreshContainer extends PullToRefreshBase<FrameLayout> {
        public PullRefreshContainer(Context context) {
            super(context);
        }

        @Override
        protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
            // Assigns currentPage here, so each container built moves currentPage to its page,
            // configured with currentPath as createPageView set it.
            currentPage = new RefreshablePageView(appInstance, pageInvoker);
            PageWebView pageWebView = currentPage.getPageWebView();
            // Without a web view the container gets null content, yet the new page has already
            // become currentPage without being configured.
            if (pageWebView == null) {
                return null;
            } else {
                pageWebView.setPagePath(currentPath);
                currentPage.setJsCallback(WebAppPage.this);
                currentPage.setSwipeRefreshCallback(swipeRefreshCallback);
                pageWebView.setWebViewClient(webViewClient);
            }
            return currentPage;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            event.getAction();
            return super.dispatchTouchEvent(event);
        }

        @Override
        protected boolean isReadyForPull(float moveDirection) {
            // A pull can start only when the current page's web view is scrolled to the top.
            return currentPage.getPageWebView().getScrollY() == 0;
        }
    }

    /**
     * Forwards page calls to the outer moduleInvoker; events are dropped while it is null.
     */
    private ModuleInvoker pageInvoker = new ModuleInvoker() {
        @Override
        public void dispatchEvent(String name, String args, String callback) {
            if (moduleInvoker != null) {
                moduleInvoker.dispatchEvent(name, args, callback);
            }
        }

        @Override
        public IBridgeMangerHooks.ResultObject invokeModule(String moduleName, String args, boolean callback) {
            return moduleInvoker.invokeModule(moduleName, args, callback);
        }
    };

    /**
     * Both callbacks switch to the UI thread with runOnUiThread before changing the current page's
     * container, and skip the change when no container is found.
     */
    private SwipeRefreshCallback swipeRefreshCallback = new SwipeRefreshCallback() {
        @Override
        public void enablePullRefresh() {
            Activity activity = CommonUtils.castTo(appInstance.getContext(), Activity.class, false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PullRefreshContainer view = (PullRefreshContainer)
                        CommonUtils.castTo(currentPage.getParent().getParent(),
                            PullRefreshContainer.class, true);
                    if (view == null) {
                        return;
                    }
                    // Re-enables only as far as the config allows, since pullRefreshEnabled holds
                    // the setting of the page built last.
                    view.setPullRefreshEnabled(pullRefreshEnabled);
                }
            });
        }

        @Override
        public void disablePullRefresh() {
            Activity activity = CommonUtils.castTo(appInstance.getContext(), Activity.class, false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PullRefreshContainer view = (PullRefreshContainer) CommonUtils.castTo(
                        currentPage.getParent().getParent(),
                        PullRefreshContainer.class, true);
                    if (view == null) {
                        return;
                    }
                    view.setPullRefreshEnabled(false);
                }
            });
        }
    };
}
