/*
 * Builds and drives the views of one app screen: a root layout with navigation bar, status bar,
 * optional tab bar and a content area holding a pull-to-refresh layout per page, normally one per
 * tab item for tab screens and one otherwise. Routing calls such as navigateTo, switchTab and
 * openPage restyle the bars from the app config, load the path into the current page's web view
 * and then send a JSON router event through the bridge listener. The field currentPage is shared
 * state: it is set whenever a refresh layout creates its page view and again when switchTab
 * selects a container, and lifecycle, menu, activity-result and permission callbacks forward to
 * that page's component manager. Every page web view uses one shared client that serves asset,
 * webapp, internal and server-prefixed URLs from local files, while invokeMethod and onResult push
 * JavaScript into a page found by its web view id.
 */
package com.huawei.fastapp.page;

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
import com.huawei.fastapp.bridge.web.WebEventListener;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.e0.view.LoadingToolbar;
import com.huawei.fastapp.e0.view.PageConfigUtils;
import com.huawei.fastapp.e0.view.PageWebView;
import com.huawei.fastapp.e0.view.TabBarView;
import com.huawei.fastapp.e0.view.TabBarView.OnTabClickListener;
import com.huawei.fastapp.e0.view.TabBarView.TabBarConfig;
import com.huawei.fastapp.e0.view.TabBarView.TabItem;
import com.huawei.fastapp.pages.AppConfig;
import com.huawei.fastapp.pages.PageList;
import com.huawei.fastapp.pages.PageList.PageItem;
import com.huawei.fastapp.OnRefreshListener;
import com.huawei.fastapp.PullToRefreshBase;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.SubPackageChecker;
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

/**
 * Page logic processor
 */
public class PageController implements TripleStringListener, OnTabClickListener {

    private static final String TAG = "Page";

    /**
     * Payload key that, when present in a navigateTo payload, locks back navigation on; only its
     * presence is checked, never its value.
     */
    private static final String ACTIONBAR_LOCK_STATUS_KEY = "actionbarLockStatus";

    /**
     * statusbar Black
     **/
    private static final String BLACK_BAR_COLOR = "#000000";

    private AppInstance appInstance;

    private AppConfig pageConfig;

    /**
     * The loops below cast every child to PageRefreshLayout without checking, so only such layouts
     * may be added here; addPageToContainer is where this class adds them.
     */
    private ViewGroup pageContainer;

    /**
     * Null for screens that are not tab pages or whose tab config is missing; switchTab may
     * replace it with a rebuilt view.
     */
    private TabBarView tabBar;

    /**
     * Page whose component manager receives the forwarded callbacks; most methods dereference it
     * without a null check, so it must be set before they run.
     */
    private PageView currentPage;

    private View rootView;

    private LoadingToolbar navigationBar;

    /**
     * Stays null when the page uses the custom navigation style, which is why each use checks it.
     */
    private View statusBar;

    /**
     * Pull-refresh setting computed for the most recently created container; enablePullRefresh
     * restores this value rather than forcing true.
     */
    private boolean pullRefreshEnabled;

    /**
     * Set once a route payload carries the actionbar lock status key
     */
    private boolean actionbarLocked = false;

    /**
     * Current page full path
     */
    private String currentPath = null;

    /**
     * Prefix of URLs served from the app directory; read from a string resource at the end of
     * initViews.
     */
    private String serverUrl;

    /**
     * Bridge event support
     */
    private WebEventListener bridgeCallback;

    /**
     * Maps an event name to view ids; created lazily by the first addSubscription.
     */
    private Map<String, List<String>> subscriptions;

    /**
     * Canonical app directory, used to turn resolved file paths into app-relative ones; stays null
     * if canonicalization fails, which turns the subpackage checks off.
     */
    private String appPath;

    /**
     * pageConfig and event callbacks
     *
     * @param path initial page path
     * @param config app config
     * @param appInstance instance object
     * @param callback bridge event support
     */
    public PageController(String path, AppConfig config, AppInstance appInstance, WebEventListener callback) {
        // Fields are assigned before loadAppPath and initViews because both read appInstance and
        // pageConfig while building the first pages.
        this.pageConfig = config;
        this.appInstance = appInstance;
        this.bridgeCallback = callback;
        loadAppPath();
        initViews(appInstance.getContext(), path);
    }

    /**
     * Load application path.
     */
    private void loadAppPath() {
        // getCanonicalPath resolves '.' and '..' segments, so the prefix later stripped from
        // resolved file paths has the same form as those paths.
        try {
            appPath = new File(appInstance.getPageState().getAppPath()).getCanonicalPath();
        } catch (IOException e) {
            FastAppLog.error(TAG, "get app Path failed!");
        }
    }

    private void hideTabBarMenu() {
        // Called from onShow and onConfigurationChanged so tab widths are measured again for the
        // current width.
        if (tabBar != null) {
            tabBar.updateTabWidths();
        }
    }

    @Override
    public void onResult(String eventName, String args, String viewId) {
        // Every container whose page web view id equals viewId gets the script; the loop does not
        // stop at the first match.
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PageRefreshLayout pullView = (PageRefreshLayout)pageContainer.getChildAt(i);
            final PageView view = (PageView)pullView.getRefreshableView();
            if (!TextUtils.equals(viewId, view.getWebViewId())) {
                continue;
            }
            // eventName is wrapped in single quotes while args is inserted as a raw JavaScript
            // expression, so args must already be valid script. For eventName tap and args {"x":1}
            // the script is javascript:JSViewBridge.executeSubscribe('tap',{"x":1}).
            final String script = String
                .format(Locale.ENGLISH, "javascript:JSViewBridge.executeSubscribe('%s',%s)", eventName, args);
            // Posting puts the evaluation on the view's UI thread, where a WebView must be used,
            // whatever thread delivered the result.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.getPageWebView().evaluateJavascript(script, null);
                }
            });
        }
    }

    public void onResume() {
        // These forwarding callbacks reach only the current page's component manager; pages in
        // hidden tab containers get none of them.
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onResume();
        }
    }

    public void onPause() {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onPause();
        }
    }

    public void onStop() {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onStop();
        }
    }

    public void onDestroy() {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onDestroy();
        }
    }

    /**
     * Returns to the previous page (the navigation bar may change)
     */
    public void navigateBack() {
        // Update the color of the navigation bar
        int colorStr;
        // Colors are looked up for getCurrentFullPath(), the page currentPage shows now.
        colorStr = WXResourceUtils
            .getColor(PageConfigUtils
                .getNavigationBarBackgroundColor(pageConfig, getCurrentFullPath()));
        navigationBar.setBackgroundColor(colorStr);
        if (statusBar != null) {
            statusBar.setBackgroundColor(colorStr);
        }
        // The text color string also decides the status bar style through updateStatusBarStyle.
        updateStatusBarStyle(PageConfigUtils.getNavigationBarTextColor(pageConfig, getCurrentFullPath()));
        ScreenUtils.setStatusBarColor(navigationBar.getContext(), colorStr);
        // The event carries no path, so params is sent empty and option holds only the
        // reach-bottom distance that sendPageEvent adds.
        sendPageEvent("navigateBack", (String)null, (JSONObject)null, (JSONObject)null);
    }

    /**
     * Offers the back press to the components of the current page; true when one consumed it.
     */
    public boolean dispatchBackPressed() {
        // Unlike the other forwarding methods this one tolerates a null currentPage and then
        // reports the press as not consumed.
        ComponentManager componentManager = currentPage == null ? null : currentPage.getComponentManager();
        return componentManager != null && componentManager.dispatchBackPressed();
    }

    public void onBackPressed() {
        // A back press that reaches here tears down all components of the current page; offering
        // the press to them is done separately by dispatchBackPressed.
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.destroyAll();
        }
    }

    void onHide() {
        // Only video playback is paused when the page is hidden; other components are not told.
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.pauseVideos();
        }
    }

    void onShow() {
        // Showing the page measures tab widths again and resumes the videos that onHide paused.
        hideTabBarMenu();
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.resumeVideos();
        }
    }

    public void onPageReady() {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onPause();
        }
    }

    public void onPageDestroyed() {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onResume();
        }
    }

    /**
     * Show navigation bar loading
     */
    public void resetNavigationBar() {
        // Shows the navigation bar's loading progress; refreshNavigation hides it again.
        navigationBar.showProgress();
    }

    /**
     * Start down refresh of pages
     */
    public void startPullDownRefresh() {
        // The page view's grandparent is taken as its refresh layout, matching how
        // createRefreshableView places the page inside PageRefreshLayout.
        PageRefreshLayout pullLayout = (PageRefreshLayout)currentPage.getParent().getParent();
        // The isRefreshing check keeps a second call from restarting the refresh or sending a
        // duplicate pullDownRefresh event.
        if (pullLayout != null && !pullLayout.isRefreshing()) {
            pullLayout.doPullRefreshing(true, 0L);
            sendPageStatusEvent("pullDownRefresh", currentPage.getFullPath(), null, null);
        }
    }

    public void stopPullDownRefresh() {
        PageRefreshLayout pullLayout = (PageRefreshLayout)currentPage.getParent().getParent();
        // Only an active refresh is completed, so calling this when nothing refreshes has no
        // effect.
        if (pullLayout != null && pullLayout.isRefreshing()) {
            pullLayout.refreshComplete();
        }
    }

    private void fillTabItem(String path, JSONObject payload) {
        // A null payload is left alone, and a payload that already has isTab, as from onTabClick
        // or navigateTo, keeps its own tab data.
        if (payload == null) {
            return;
        }
        if (!payload.containsKey("isTab")) {
            payload.put("isTab", true);
            JSONObject tabItem = new JSONObject();
            // Unknown paths get index 0 and text null from the lookups below.
            tabItem.put("index", getTabIndex(path));
            tabItem.put("text", getTabText(path));
            tabItem.put("pagePath", path);
            payload.put("tabItem", tabItem);
        }
    }

    /**
     * Returns the position of fullPath in the tab list; 0 means either the first tab or no match,
     * so with tabs [a, b] both a and c give 0.
     */
    private int getTabIndex(String fullPath) {
        if (tabBar == null || tabBar.getData() == null) {
            return 0;
        }

        List<TabItem> tabItems = tabBar.getData().getList();
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            if (item.getPagePath().equals(fullPath)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Applies the navigation bar style configured for the given page
     */
    private void updatePageTheme(String path, String eventType) {
        // launch becomes 1 only for launchMain, reLaunch and switchTab.
        int launch = 0;
        if ("launchMain".equals(eventType) || "reLaunch".equals(eventType) || "switchTab".equals(eventType)) {
            launch = 1;
        }
        // Back navigation is hidden only for those events while the actionbar is unlocked. For
        // example switchTab while unlocked gives status true and setBackNavigation(false), while
        // navigateTo, or any event once locked, gives setBackNavigation(true).
        boolean status = !actionbarLocked && (launch != 0);
        navigationBar.setBackNavigation(!status);
        String strTextColor = PageConfigUtils.getNavigationBarTextColor(pageConfig, path);
        navigationBar.setTitleTextColor(WXResourceUtils.getColor(strTextColor));
        updateStatusBarStyle(strTextColor);
        String strNavTitle = PageConfigUtils.getNavigationBarTitle(pageConfig, path);
        // An empty configured title leaves the previous title in place.
        if (!TextUtils.isEmpty(strNavTitle)) {
            navigationBar.setTitle(strNavTitle);
        }
        // The same background color goes to the navigation bar, the status bar view and the system
        // status bar so all three match.
        int colorStr = WXResourceUtils.getColor(PageConfigUtils.getNavigationBarBackgroundColor(pageConfig, path));
        navigationBar.setBackgroundColor(colorStr);
        if (statusBar != null) {
            statusBar.setBackgroundColor(colorStr);
        }
        ScreenUtils.setStatusBarColor(navigationBar.getContext(), colorStr);
    }

    /**
     * Points the event binder at the folder of the page being routed to: with app path /app and
     * url pages/home/index.html it sets /app/pages/home. On an IOException the previous folder is
     * kept.
     */
    private void allowDirectory(String url) {
        try {
            String path = new File(
                    new File(appInstance.getPageState().getAppPath() + File.separator + url).getCanonicalPath())
                    .getParent();
            appInstance.getEventBinder().setCurrentPath(path);
        } catch (IOException e) {
            FastAppLog.error("Get canonicalPath with io exception.");
        }
    }

    /**
     * Get the current page view
     *
     * @return current page view
     */
    public PageView getCurrentPage() {
        return currentPage;
    }

    /**
     * Get the current root view
     *
     * @return root view
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Current page isTabBar
     *
     * @return ret
     */
    public boolean isCurrentTabPage() {
        return isTabPage(currentPage.getFullPath());
    }

    /**
     * Can return to the previous page
     *
     * @return ret
     */
    public boolean canGoBack() {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            return componentManager.hasPlaying();
        }
        return false;
    }

    private PageRefreshLayout createPageContainer(Context context, String url) {
        // currentPath is set before the layout is built because createRefreshableView reads it as
        // the new web view's page path.
        currentPath = url;
        pullRefreshEnabled = PageConfigUtils.isPullDownRefreshEnabled(pageConfig, url);
        PageRefreshLayout pageRef = new PageRefreshLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        pageRef.setLayoutParams(layoutParams);
        pageRef.setPullRefreshEnabled(pullRefreshEnabled);
        // Defaults are a white background and dark header text; the window config may override
        // either.
        String textStyle = "dark";
        int bgColor = WXResourceUtils.getColor("#ffffff");
        JSONObject windowJson = pageConfig.getWindowConfig();
        if (windowJson != null) {
            if (windowJson.containsKey("backgroundColor")) {
                bgColor = WXResourceUtils.getColor(windowJson.getString("backgroundColor"));
            }
            if (windowJson.containsKey("backgroundTextStyle")) {
                // Only light or dark are accepted; any other style keeps the default dark.
                String backgroundStyle = Attributes.getString(windowJson.getString("backgroundTextStyle"));
                if ("light".equals(backgroundStyle) || "dark".equals(backgroundStyle)) {
                    textStyle = backgroundStyle;
                }
            }
        }
        setHeaderColor(bgColor);
        setHeaderTextStyle(textStyle);
        pageRef.setOnRefreshListener(new OnRefreshListener<FrameLayout>() {
            @Override
            public void onRefresh(final PullToRefreshBase<FrameLayout> pullToRefreshBase) {
                // The event names the container's own url, captured when it was built, not the
                // path of whichever page is current later.
                sendPageStatusEvent("pullDownRefresh", url, null, null);
                // If the page does not stop the refresh within 4000 ms the indicator is closed
                // here, so it cannot stay open.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullToRefreshBase.isRefreshing()) {
                            pullToRefreshBase.refreshComplete();
                        }
                    }
                }, 4000);
            }
        });
        return pageRef;
    }

    private void initViews(Context context, String url) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false uses the container only for layout parameters;
        // rootView is not added to it here.
        rootView = inflater.inflate(R.layout.webapp_page, appInstance.getContainerView(), false);
        // The tag lets code holding only the root view find this controller.
        rootView.setTag(this);
        pageContainer = (ViewGroup) rootView.findViewById(R.id.content);
        ViewGroup topView = (ViewGroup) rootView.findViewById(R.id.topView);

        // The navigation bar is created even for the custom style so later calls on it need no
        // null checks; it is just never added to the layout.
        navigationBar = new LoadingToolbar(context, appInstance);
        String navStyle = PageConfigUtils.getNavigationStyle(pageConfig, url);
        // Only non-custom styles get a visible bar and a status bar spacer sized to the system
        // status bar height.
        if (!"custom".equals(navStyle)) {
            topView.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getTitleBarHeight(context)));

            statusBar = rootView.findViewById(R.id.custom_status_bar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)IntentUtils
                .safeCast(statusBar.getLayoutParams(), RelativeLayout.LayoutParams.class, true);
            params.height = ScreenUtils.getStatusBarHeight(context);
            statusBar.setLayoutParams(params);
        }

        // Tab screens get the tab bar plus one container per tab item; other screens get a single
        // container for url.
        if (isTabPage(url)) {
            TabBarConfig config = pageConfig.getPageType();
            // A missing tab config or tab list returns early, leaving the screen without any page
            // containers.
            if (config == null) {
                DebugLog.error(TAG, "tabbar data is null");
                return;
            }

            tabBar = new TabBarView(context, appInstance.getPageState().getAppPath(), this, config);
            // A bottom tab bar goes into bottomTabbar, which is hidden when the config is custom;
            // a top tab bar goes into topView after the navigation bar, with bottomTabbar hidden.
            if (tabBar.isTabBarAtBottom()) {
                ViewGroup tabbarContainer = (ViewGroup)rootView.findViewById(R.id.bottomTabbar);
                if (!config.isCustom()) {
                    tabbarContainer.setVisibility(View.VISIBLE);
                } else {
                    tabbarContainer.setVisibility(View.GONE);
                }
                tabbarContainer.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                ViewGroup bottomTabbar = (ViewGroup)rootView.findViewById(R.id.bottomTabbar);
                bottomTabbar.setVisibility(View.GONE);
                if (config.isCustom()) {
                    tabBar.setVisibility(View.GONE);
                }
                topView.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            List<TabItem> tabItems = config.getList();
            if (tabItems == null) {
                DebugLog.error(TAG, "tabbar list is null");
                return;
            }

            int size = tabItems.size();
            // Containers are created in tab order and each creation reassigns currentPath, so
            // after the loop it holds the last tab's path.
            for (int i = 0; i < size; i++) {
                addPageToContainer(context, tabItems.get(i).getPagePath());
            }

        } else {
            addPageToContainer(context, url);
        }
        serverUrl = appInstance.getContext().getString(R.string.web_server);
    }

    /**
     * Text of the tab whose page path equals fullPath, or null when there is no tab bar, no data
     * or no match.
     */
    private String getTabText(String fullPath) {
        if (tabBar == null || tabBar.getData() == null) {
            return null;
        }

        List<TabItem> tabItems = tabBar.getData().getList();
        for (TabItem item : tabItems) {
            if (item.getPagePath().equals(fullPath)) {
                return item.getText();
            }
        }
        return null;
    }

    /**
     * Wait for the subcontracting to download, and when the downloading is complete, release the latch lock.
     */
    private void waitForSubpackage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The subpackage name is the first path segment, so for sub/pages/a it is sub.
        String pkgName = path.substring(0, path.indexOf(File.separator));
        PageList pageList = pageConfig.getPageList();
        if (pageList != null) {
            for (PageItem item : pageList.getItems()) {
                if (TextUtils.equals(pkgName, item.getPath())) {
                    // Only an item that is not yet visible triggers the wait; a visible one ends
                    // the search at once.
                    if (!item.isVisible()) {
                        // The latch registered under the item's name in PageManager.LATCHES is
                        // released, letting whatever waits on it continue.
                        CountDownLatch latch = PageManager.LATCHES.get(item.getName());
                        if (latch != null) {
                            latch.countDown();
                        }

                        final CountDownLatch subLatch = new CountDownLatch(1);
                        try {
                            subLatch.await();
                        } catch (InterruptedException e) {
                            FastAppLog.error("wait subpackage download with interrupted exception");
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Check whether the given path is a TabBar page
     *
     * @param fullPath to check
     * @return true is is Tab page, else is not
     */
    public boolean isTabPage(String fullPath) {
        // Empty paths and screens without a tab list are never tab pages; null list entries are
        // skipped.
        if (TextUtils.isEmpty(fullPath)) {
            return false;
        }
        TabBarConfig config = pageConfig.getPageType();
        if (config == null || config.getList() == null) {
            return false;
        }
        int size = config.getList().size();
        for (int i = 0; i < size; i++) {
            TabItem item = config.getList().get(i);
            if (item != null && fullPath.equals(item.getPagePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get current page view id
     *
     * @return current page view id;
     */
    public String getPageViewId() {
        // This id addresses every event sent by sendPageEvent and sendPageStatusEvent.
        return currentPage.getPageWebView().getViewId();
    }

    /**
     * Management page subscription mechanism
     *
     * @param event target event name
     * @param viewId event view id
     */
    public void addSubscription(String event, String viewId) {
        if (subscriptions == null) {
            subscriptions = new HashMap<String, List<String>>();
        }
        // Only the first view id for an event is stored: after adding (tap, v1) and then (tap, v2)
        // the list is [v1] and isSubscribed(tap, v2) is false.
        if (!subscriptions.containsKey(event)) {
            List<String> list = new ArrayList<String>();
            list.add(viewId);
            subscriptions.put(event, list);
        }
    }

    /**
     * Check whether the incoming event listener name and view bridge are subscribed.
     *
     * @param event target event name
     * @param viewId event view id
     * @return whether the existing subscription
     */
    public boolean isSubscribed(String event, String viewId) {
        if (subscriptions == null) {
            return false;
        }
        if (!subscriptions.containsKey(event)) {
            return false;
        }
        List<String> list = subscriptions.get(event);
        return list != null && !list.isEmpty() && list.contains(viewId);
    }

    /**
     * Remove subscription
     *
     * @param event target event name
     * @param viewId event view id
     */
    public void removeSubscription(String event, String viewId) {
        if (subscriptions == null) {
            return;
        }
        if (!subscriptions.containsKey(event)) {
            return;
        }
        List<String> list = subscriptions.get(event);
        if (list != null) {
            list.remove(viewId);
            // An emptied list removes its event key, so the next addSubscription for that event
            // registers again.
            if (list.isEmpty()) {
                subscriptions.remove(event);
            }
        }
    }

    /**
     * Refresh the loading status of the navigation bar
     */
    public void refreshNavigation() {
        navigationBar.hideProgress();
    }

    /**
     * Update the title text color and background color of the navigation bar
     *
     * @param title title text color
     * @param background background color
     */
    public void updateNavigationColors(String title, String background) {
        // Empty arguments leave that color unchanged; the status bar view follows the background.
        if (!TextUtils.isEmpty(title)) {
            navigationBar.setTitleTextColor(WXResourceUtils.getColor(title));
        }
        if (!TextUtils.isEmpty(background)) {
            int color = WXResourceUtils.getColor(background);
            navigationBar.setBackgroundColor(color);
            if (statusBar != null) {
                statusBar.setBackgroundColor(color);
            }
        }
    }

    private void addPageToContainer(Context context, String url) {
        // The local name shadows the field; this.pageContainer below is the content area that
        // receives the new layout.
        PageRefreshLayout pageContainer = createPageContainer(context, url);
        if (pageContainer != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.pageContainer.addView(pageContainer, layoutParams);
        }
    }

    /**
     * Open the specified path as a tab or as a page
     *
     * @param type router type
     * @param payload data
     * @param path target path
     */
    public void navigateTo(String type, JSONObject payload, String path) {
        // The lock is sticky: nothing in this class clears actionbarLocked, so one locking payload
        // affects every later route.
        if (payload != null && payload.containsKey(ACTIONBAR_LOCK_STATUS_KEY)) {
            actionbarLocked = true;
        }
        // For tab paths the caller's payload is dropped and a fresh {isTab: true} is sent, so
        // fillTabItem adds no tabItem; other paths pass the payload on with an option of isTab
        // false.
        if (isTabPage(path)) {
            JSONObject tabPayload = new JSONObject();
            tabPayload.put("isTab", true);
            switchTab(type, path, tabPayload);
        } else {
            JSONObject option = new JSONObject();
            option.put("isTab", false);
            openPage(type, payload, path, option);
        }
    }

    private void updateStatusBarStyle(String strStyle) {
        boolean status = false;
        // Only the exact string #000000 sets the dark flag; #000 or black do not.
        if (BLACK_BAR_COLOR.equals(strStyle)) {
            status = true;
        }
        if (appInstance.getAppConfig() != null) {
            appInstance.getAppConfig().onChanged(status);
        }
    }

    public void setHeaderTextStyle(String backgroundStyle) {
        // Unlike setHeaderColor, this checks the grandparent's type before casting.
        if (currentPage.getParent().getParent() instanceof PageRefreshLayout) {
            PageRefreshLayout pullLayout = (PageRefreshLayout)currentPage.getParent().getParent();
            if (pullLayout != null) {
                pullLayout.setHeaderBackgroundTextStyle(backgroundStyle);
            }
        }
    }

    private void sendPageStatusEvent(String eventType, String path, JSONObject payload, JSONObject option) {
        // The event shape is {eventType, path, params, option}, with a null payload or option sent
        // as an empty object.
        JSONObject event = new JSONObject();
        try {
            event.put("eventType", eventType);
            event.put("path", path);
            event.put("params", payload == null ? new JSONObject() : payload);
            event.put("option", option == null ? new JSONObject() : option);
        } catch (JSONException e1) {
            FastAppLog.error(TAG, "exception");
        }
        // Events are addressed to the current page's web view id, whichever container triggered
        // them.
        this.bridgeCallback.dispatchEvent("PageStatusEvent", event.toString(), getPageViewId());
    }

    private void sendPageEvent(final String eventType, String path, JSONObject payload, JSONObject option) {
        // The event binder's folder is switched to the target page's folder before the event is
        // sent.
        allowDirectory(path);

        JSONObject event = new JSONObject();
        try {
            event.put("eventType", eventType);
            event.put("path", path);
            event.put("params", payload == null ? new JSONObject() : payload);

            // A caller's option object is changed in place by adding onReachBottomDistance;
            // switchTab passes its payload here as option.
            if (option == null) {
                option = new JSONObject();
            }
            option.put("onReachBottomDistance", PageConfigUtils.getOnReachBottomDistance(pageConfig, path));
            event.put("option", option);
        } catch (JSONException e1) {
            FastAppLog.error(TAG, "exception");
        }
        this.bridgeCallback.dispatchEvent("PageRouterEvent", event.toString(), getPageViewId());
    }

    /**
     * Open the page of the specified path
     *
     * @param eventType router type
     * @param payload data
     * @param path target path
     * @param option webpage load options
     */
    public void openPage(final String eventType, final JSONObject payload, String path, JSONObject option) {
        // Pages in a subpackage are waited for only while the config is not yet loaded.
        if (!pageConfig.isLoaded() && PageConfigUtils.isInSubPackage(pageConfig, path)) {
            waitForSubpackage(path);
        }
        // The theme is applied before loading so the bars match the new page while it loads.
        updatePageTheme(path, eventType);

        // The router event is sent only when loading finishes, with the url the web view reports
        // rather than the requested path.
        currentPage.getPageWebView().loadPage(path, new PageWebView.LoadCallback() {
            @Override
            public void onLoadFinish(String url) {
                sendPageEvent(eventType, url, payload, option);
            }
        });

        // In the APK loader environment the path is also exposed as the page's content
        // description.
        if (WXEnvironment.isApkLoader()) {
            currentPage.setContentDescription(path);
        }
    }

    /**
     * Gets the TabBarView in the page
     *
     * @return TabBarView
     */
    public TabBarView getTabBar() {
        return tabBar;
    }

    /**
     * Gets the full path of the current page
     *
     * @return full path of the page
     */
    public String getCurrentFullPath() {
        return currentPage.getFullPath();
    }

    /**
     * The path this page was opened with.
     *
     * @return page path
     */
    public String getPath() {
        return currentPath;
    }

    /**
     * Switch routing tabItem
     *
     * @param type router type
     * @param path target path
     * @param payload data
     */
    public void switchTab(String type, String path, JSONObject payload) {
        // Steps run in this order: style the bars, complete the payload, rebuild or select the tab
        // bar, then show the matching container.
        updatePageTheme(path, type);

        fillTabItem(path, payload);
        if (tabBar != null) {
            // The tab bar is rebuilt only when the current and target tab indexes differ,
            // comparing against the page shown before this switch; since unknown paths map to 0,
            // leaving a non-tab page for the first tab does not rebuild.
            TabBarConfig config = pageConfig.getPageType();
            // rebuild tabbar icon and layout when switched pages
            if (config != null && getTabIndex(getCurrentFullPath()) != getTabIndex(path)) {
                View rootView = getRootView();
                ViewGroup topViewGroup = null;
                if (tabBar.isTabBarAtBottom()) {
                    ViewGroup tabbarContainer = (ViewGroup)rootView.findViewById(R.id.bottomTabbar);
                    topViewGroup = tabbarContainer;
                } else {
                    topViewGroup = (ViewGroup)rootView.findViewById(R.id.topView);
                }
                // The new view replaces the old one in the same parent, bottomTabbar or topView,
                // chosen by where the current bar sits.
                TabBarView tabBarView = new TabBarView(this.appInstance.getContext(),
                        appInstance.getPageState().getAppPath(), this, config);
                topViewGroup.removeView(tabBar);
                topViewGroup.addView(tabBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                this.tabBar = tabBarView;
            }
            tabBar.selectTab(path);
        }

        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PageRefreshLayout pullToRefreshView = (PageRefreshLayout)pageContainer.getChildAt(i);
            final PageView view = (PageView)pullToRefreshView.getRefreshableView();
            // Containers are matched by their web view's page path; the match becomes visible and
            // current and each other one is hidden.
            if (TextUtils.equals(path, view.getWebViewPagePath())) {
                pullToRefreshView.setVisibility(View.VISIBLE);
                currentPage = view;
                // An empty full path means the tab has not loaded yet, so it is loaded through
                // openPage; otherwise only a switchTab event is sent, with payload as the option.
                if (TextUtils.isEmpty(view.getFullPath())) {
                    openPage(type, null, path, payload);
                } else {
                    sendPageEvent("switchTab", path, null, payload);
                }
            } else {
                pullToRefreshView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTabClick(String path, int index, String text) {
        // The payload already carries isTab and tabItem, so fillTabItem in switchTab leaves it
        // unchanged.
        JSONObject payload = new JSONObject();
        payload.put("isTab", true);

        JSONObject tabItem = new JSONObject();
        tabItem.put("index", index);
        tabItem.put("pagePath", path);
        tabItem.put("text", text);
        payload.put("tabItem", tabItem);

        switchTab("switchTab", path, payload);
    }

    /**
     * Set the title of the page
     *
     * @param title page title
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            navigationBar.setTitle(title);
        }
    }

    /**
     * The page searches downwards for the matching component layer transmission points, if found to return, otherwise
     * return null
     *
     * @param viewId webview layer parent view id
     * @param elementId component id
     * @return matching component in the page, or null
     */
    public NativeComponent findComponent(String viewId, String elementId) {
        // The first page whose web view id matches and has a component manager answers, even when
        // its lookup returns null; matching pages without a manager are skipped.
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PageRefreshLayout pullToRefreshView = (PageRefreshLayout)pageContainer.getChildAt(i);
            PageView view = (PageView)pullToRefreshView.getRefreshableView();
            if (TextUtils.equals(viewId, view.getWebViewId())) {
                ComponentManager manager = view.getComponentManager();
                if (manager != null) {
                    return manager.getComponentById(elementId);
                }
            }
        }
        return null;
    }

    /**
     * Set the background color of the load conversion in the current page state
     *
     * @param loadingColor background color
     */
    public void setHeaderColor(int loadingColor) {
        // The grandparent is cast without a type check, so currentPage must already sit inside a
        // PageRefreshLayout.
        PageRefreshLayout pullLayout = (PageRefreshLayout)currentPage.getParent().getParent();
        if (pullLayout != null) {
            pullLayout.setHeaderBackgroundColor(loadingColor);
        }
    }

    /**
     * Find components according to elementArray and webview layer parent view id
     *
     * @param viewId webview layer parent view id
     * @param elementArray elementArray
     * @return matching component in the page, or null
     */
    public NativeComponent findComponentByParams(String viewId, Map<String, String> elementArray) {
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PageRefreshLayout pullToRefreshView = (PageRefreshLayout)pageContainer.getChildAt(i);
            PageView view = (PageView)pullToRefreshView.getRefreshableView();
            if (TextUtils.equals(viewId, view.getWebViewId())) {
                ComponentManager manager = view.getComponentManager();
                if (manager != null) {
                    return manager.findComponent(elementArray);
                }
            }
        }
        return null;
    }

    /**
     * Find components by component type and webview layer parent view id.
     *
     * @param viewId webview layer parent view id
     * @param elementType element type
     * @return matching component in the page, or null
     */
    public NativeComponent findComponentByIndex(String viewId, int elementType) {
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PageRefreshLayout pullToRefreshView = (PageRefreshLayout)pageContainer.getChildAt(i);
            PageView view = (PageView)pullToRefreshView.getRefreshableView();
            if (TextUtils.equals(viewId, view.getWebViewId())) {
                ComponentManager manager = view.getComponentManager();
                if (manager != null) {
                    return manager.getComponentByType(elementType);
                }
            }
        }
        return null;
    }

    /**
     * Initialize menus in the page
     *
     * @param menu Set the content of menu
     * @return ret
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onCreateOptionsMenu(menu);
        }
        // Always reports that the menu should be shown, whether or not a component added items.
        return true;
    }

    /**
     * Handle a configuration change and pass it to the components of the current page
     *
     * @param newConfig new configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {
        hideTabBarMenu();
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Pass an activity result to the components of the current page
     *
     * @param requestCode request object class ID
     * @param resultCode result value of ID
     * @param data Obtained data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Call callback methods in components according to the resources that applied for authorization
     *
     * @param requestCode Application ID
     * @param permissions Requested resources
     * @param grantResults Authorization results
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        ComponentManager componentManager = currentPage.getComponentManager();
        if (componentManager != null) {
            componentManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void removeAllPages() {
        // Each page view is destroyed and emptied before the containers themselves are removed.
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (pageContainer.getChildAt(i) instanceof PageRefreshLayout) {
                PageRefreshLayout pullLayout = (PageRefreshLayout)pageContainer.getChildAt(i);
                if (pullLayout.getRefreshableView() instanceof PageView) {
                    PageView view = (PageView)pullLayout.getRefreshableView();
                    view.destroy();
                    view.removeAllViews();
                }
            }
        }
        pageContainer.removeAllViews();
    }

    /**
     * Set the tab bar view of the page.
     *
     * @param tabBar tab bar view
     */
    public void setTabBar(TabBarView tabBar) {
        this.tabBar = tabBar;
    }

    /**
     * Enables or disables pull-down refresh of the current page
     */
    private SwipeRefreshCallback swipeRefreshCallback = new SwipeRefreshCallback() {
        @Override
        public void enablePullRefresh() {
            // runOnUiThread moves the change to the activity's UI thread, where view state must be
            // changed.
            IntentUtils.safeCast(appInstance.getContext(), Activity.class, false)
                    .runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageRefreshLayout pullLayout = (PageRefreshLayout)IntentUtils
                        .safeCast(currentPage.getParent().getParent(), PageRefreshLayout.class, true);
                    if (pullLayout == null) {
                        return;
                    }
                    // Restores the configured value, so a page whose config disables pull refresh
                    // stays disabled.
                    pullLayout.setPullRefreshEnabled(pullRefreshEnabled);
                }
            });
        }

        @Override
        public void disablePullRefresh() {
            IntentUtils.safeCast(appInstance.getContext(), Activity.class, false)
                    .runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageRefreshLayout pullLayout = (PageRefreshLayout)IntentUtils
                        .safeCast(currentPage.getParent().getParent(), PageRefreshLayout.class, true);
                    if (pullLayout == null) {
                        return;
                    }
                    pullLayout.setPullRefreshEnabled(false);
                }
            });
        }
    };

    /**
     * One client instance is shared by every page web view created in createRefreshableView.
     */
    private WebViewClient webViewClient = new PageWebViewClient();

    /**
     * Pages achieve local and remote requests and query
     */
    class PageWebViewClient extends WebViewClient {

        private static final String TAG = "PageWebViewClient";

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView v, String url) {
            // The default WebViewClient result is kept as a fallback; a locally resolved response
            // takes precedence.
            WebResourceResponse rs = super.shouldInterceptRequest(v, url);
            WebResourceResponse response;
            response = resolveResponse(v.getContext(), url);
            return response != null ? response : rs;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView v, WebResourceRequest request) {
            WebResourceResponse rs = super.shouldInterceptRequest(v, request);
            String url = request.getUrl().toString();
            WebResourceResponse response = resolveResponse(v.getContext(), url);
            return response != null ? response : rs;
        }

        /**
         * resolve url request input stream, redirect the webapp resource request to the local path.
         *
         * @param context app context
         * @param url target url to locate the resources which will be mapped to the real file path.
         * @return webResourceResponse
         */
        private WebResourceResponse resolveResponse(Context context, String url) {
            if (url == null) {
                return null;
            }
            WebResourceResponse response = null;
            // Both scheme prefixes are 9 characters, so the length checks require at least one
            // character after them, and server URLs likewise need something after the prefix.
            // Unknown schemes return null, leaving the WebView to load the URL itself.
            if (url.startsWith("assets://") && (url.length() >= 10)) {
                response = loadAssetResponse(context, url);
            } else if (url.startsWith("webapp://") && (url.length() >= 10)) {
                response = loadWebappResponse(context, url);
            } else if (url.startsWith("internal://")) {
                response = loadInternalResponse(context, url);
            } else if (url.startsWith(serverUrl) && (url.length() > serverUrl.length())) {
                response = loadServerResponse(context, url);
            } else {
                FastAppLog.error(TAG, "Unknown url " + url);
            }
            return response;
        }

        /**
         * load local asset framework from assets
         *
         * @param context app context
         * @param url request url
         * @return web resource response
         */
        private WebResourceResponse loadAssetResponse(Context context, String url) {
            AssetManager assetManager = context.getResources().getAssets();
            String name;
            String mime;

            // The asset depends only on the suffix: any .css request gets base.css and every other
            // assets URL gets framework.js.
            if (url.endsWith(".css")) {
                name = "base.css";
                mime = "text/css";
            } else {
                name = "framework.js";
                mime = "text/javascript";
            }
            try {
                // The stream is handed to the WebView, which reads it.
                InputStream input = assetManager.open(name);
                return new WebResourceResponse(mime, "UTF-8", input);
            } catch (IOException ex) {
                FastAppLog.error(TAG, "name = " + name);
                FastAppLog.error(TAG, "exception : " + ex.toString());
            }
            return null;
        }

        /**
         * Load server resource
         *
         * @param context app context
         * @param url request url
         * @return web resource response
         */
        private WebResourceResponse loadServerResponse(Context context, String url) {
            // endsWith("html") treats any URL ending in html, with or without a dot, as a page.
            boolean isHtmlFile = url.endsWith("html");

            // The part after serverUrl is resolved inside the app directory through the event
            // binder.
            String resExtend = url.substring(serverUrl.length());
            String filePath = appInstance.getEventBinder().resolveInAppDir(resExtend);
            if (TextUtils.isEmpty(filePath)) {
                // A missing page gets the bundled 404 page; other missing resources return null.
                if (isHtmlFile) {
                    return load404Response(context);
                } else {
                    DebugLog.error(TAG, "loadFromQuickAppServer res is not found");
                    return null;
                }
            }

            // In the APK loader non-page resources are checked against the current page's
            // subpackage; a reported mismatch is only logged and the file is still served.
            if (!isHtmlFile && WXEnvironment.isApkLoader() && !TextUtils.isEmpty(appPath)) {
                PageList pageList = pageConfig.getPageList();
                if (pageList != null && pageList.getItems().size() > 0) {
                    // Both paths become app-relative by dropping appPath and its separator: with
                    // appPath /app, /app/sub/a.png becomes sub/a.png.
                    String pageFull =
                        appInstance.getEventBinder().resolveInAppDir(currentPath).substring(appPath.length() + 1);
                    String resFull = filePath.substring(appPath.length() + 1);
                    if (SubPackageChecker.checkResourceAccess(appInstance, pageFull, resFull)) {
                        FastAppLog.logJs(Log.ERROR, "Project resource " + resExtend
                                + " and page are not in the same subpackage.");
                    }
                }
            }
            return loadFileResponse(url, filePath);
        }

        /**
         * Load app internal resource, internal://mipmap/icon.png
         *
         * @param context app context
         * @param url request url
         * @return web resource response
         */
        private WebResourceResponse loadInternalResponse(Context context, String url) {
            // toRealPath maps the internal URL to a file; an empty result means no such file.
            String realPath = FilePathUtils.toRealPath(appInstance, url);
            FastAppLog.debug(TAG, "Real path is :" + realPath);
            if (TextUtils.isEmpty(realPath)) {
                DebugLog.error(TAG, "webapp res is not found");
                return null;
            }
            return loadFileResponse(url, realPath);
        }

        /**
         * load project resource
         *
         * @param context app context
         * @param url request url
         * @return web resource response
         */
        private WebResourceResponse loadWebappResponse(Context context, String url) {
            String resExtend = url.substring(9);
            String filePath = appInstance.getEventBinder().resolveInAppDir(resExtend);
            if (TextUtils.isEmpty(filePath)) {
                DebugLog.error(TAG, "webapp res is not found");
                return null;
            }

            // Same subpackage check as loadServerResponse, but applied to every resource, html
            // included.
            if (WXEnvironment.isApkLoader() && !TextUtils.isEmpty(appPath)) {
                PageList pageList = pageConfig.getPageList();
                if (pageList != null && pageList.getItems().size() > 0) {
                    String pageFull =
                        appInstance.getEventBinder().resolveInAppDir(currentPath).substring(appPath.length() + 1);
                    String resFull = filePath.substring(appPath.length() + 1);
                    if (SubPackageChecker.checkResourceAccess(appInstance, pageFull, resFull)) {
                        FastAppLog.logJs(Log.ERROR, "Project resource " + resExtend
                                + " and page are not in the same subpackage.");
                    }
                }
            }

            return loadFileResponse(url, filePath);
        }

        /**
         * load info from the source file path.
         *
         * @param url request url
         * @param realPath real file path
         * @return web resource response
         */
        private WebResourceResponse loadFileResponse(String url, String realPath) {
            try {
                File file = new File(realPath);
                InputStream input = new FileInputStream(file);
                String mime;
                // The MIME type comes from the URL suffix: .svg is matched case-insensitively, .js
                // case-sensitively, and everything else is sent as text/html.
                if (url.toLowerCase().endsWith(".svg")) {
                    mime = "image/svg+xml";
                } else if (url.endsWith(".js")) {
                    mime = "text/javascript";
                } else {
                    mime = "text/html";
                }
                WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", input);
                return response;
            } catch (IOException ex) {
                FastAppLog.error(TAG, "realPath = " + realPath);
                FastAppLog.error(TAG, "exception : " + ex.toString());
            }
            return null;
        }

        // 404
        private WebResourceResponse load404Response(Context context) {
            // Returns null when the asset is absent, which leaves the request to the default
            // WebView handling.
            AssetManager assetManager = context.getResources().getAssets();
            WebResourceResponse response = null;
            try {
                InputStream input = assetManager.open("webapp_404.html");
                response = new WebResourceResponse("text/html", "UTF-8", input);
            } catch (IOException ex) {
                DebugLog.info(TAG, "webapp_404 not found");
            }
            return response;
        }
    }

    /**
     * Pull down to refresh layout
     */
    class PageRefreshLayout extends PullToRefreshBase<FrameLayout> {
        public PageRefreshLayout(Context context) {
            super(context);
        }

        @Override
        protected boolean isReadyForPull(float dy) {
            // Pulling may start only when the current page's web view is scrolled to the very top.
            return currentPage.getPageWebView().getScrollY() == 0;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            event.getAction();
            return super.dispatchTouchEvent(event);
        }

        @Override
        protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
            // Creating the refreshable view also makes the new page current, which is how
            // currentPage follows each newly built container.
            currentPage = new PageView(appInstance, pageCallback);
            PageWebView pageView = currentPage.getPageWebView();
            if (pageView == null) {
                // currentPage is assigned before this check, so it holds the new page even when
                // null is returned.
                return null;
            }
            // The page path comes from currentPath, which createPageContainer sets just before
            // building the layout.
            pageView.setPagePath(currentPath);
            currentPage.setJsCallback(PageController.this);
            currentPage.setSwipeRefreshCallback(swipeRefreshCallback);
            pageView.setWebViewClient(webViewClient);
            return currentPage;
        }
    }

    /**
     * Per-page listener that hands page events and synchronous native calls on to the bridge
     * listener given to the constructor.
     */
    private WebEventListener pageCallback = new WebEventListener() {
        @Override
        public void dispatchEvent(String event, String data, String viewId) {
            // Pass parameters to the message processor
            if (bridgeCallback != null) {
                bridgeCallback.dispatchEvent(event, data, viewId);
            }
        }

        @Override
        public IBridgeMangerHooks.ResultObject callNativeSync(String featureClassName, String payload,
                boolean success) {
            return bridgeCallback.callNativeSync(featureClassName, payload, success);
        }
    };

    /**
     * Sends an event to the page whose web view id is viewId and, when success is set, waits up to
     * 500 ms for the script's return value. Returns the result object of the first matching page,
     * or null when none matches.
     */
    public IBridgeMangerHooks.ResultObject invokeMethod(String event, String data, String viewId, boolean success) {
        int count = pageContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PageRefreshLayout pullView = (PageRefreshLayout)pageContainer.getChildAt(i);
            final PageView view = (PageView)pullView.getRefreshableView();
            if (!TextUtils.equals(viewId, view.getWebViewId())) {
                continue;
            }
            String command = String.format(Locale.ENGLISH, "javascript:JSViewBridge.executeSubscribe('%s',%s)", event,
                    data);
            CountDownLatch latch = new CountDownLatch(1);
            IBridgeMangerHooks.ResultObject result = new IBridgeMangerHooks.ResultObject();
            // called is set before posting, so the caller sees the call as made even if the wait
            // times out and result stays unset.
            result.called = true;
            view.post(new EvaluateJsTask(this, view, command, success, result, latch));
            // Without success the result is returned at once and the callback never writes to it.
            // Called on the UI thread with success set, the wait blocks the thread that must run
            // the posted task, so it times out after 500 ms with no value.
            if (success) {
                try {
                    boolean value = latch.await(500L, TimeUnit.MILLISECONDS);
                    FastAppLog.debug(TAG, "invokeMethod await result = " + value);
                } catch (InterruptedException e) {
                    FastAppLog.error(TAG, "exception");
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Lets a page turn its own pull-down refresh on or off; PageController supplies the
     * implementation to every PageView it creates.
     */
    public interface SwipeRefreshCallback {
        void enablePullRefresh();

        void disablePullRefresh();
    }
}
