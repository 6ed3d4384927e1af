package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import androidx.appcompat.app.ActionBar;

import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.AppLifetimeManager;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.ModuleInvoker;
import com.huawei.fastapp.PackageTransferListener;
import com.huawei.fastapp.PageDisplayConfig;
import com.huawei.fastapp.RoutePageInfo;
import com.huawei.fastapp.QueryStringUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ServiceManager;
import com.huawei.fastapp.account.FastActivityManager;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.PageInfo;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.navigation.DefaultStartPage;
import com.huawei.fastapp.app.plugin.RpkLoaderService;
import com.huawei.fastapp.app.ui.MenuViewController;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.PageConfig;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.WebAppController;
import com.huawei.hbs2.framework.HbsWebAppService;
import com.huawei.hbs2.framework.IHbsServiceBinderPool;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKInstanceRegistry;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.common.IActivityNavBarSetter;
import com.taobao.weex.common.IActivityPageInfoSetter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXJsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the activities that load and show an rpk: holds what is being loaded (loaderInfo,
 * appInfo, packageName), the loader, the dialogs the loader shows, and the toolbar commands. It is
 * its instance's page info: the path and name of the page it shows.
 */
public abstract class BaseLoaderActivity extends FastAppBaseActivity implements IWXRenderListener,
        IActivityPageInfoSetter {
    private static final String TAG = "BaseLoaderActivity";

    /**
     * Extra set when the app was opened from the kids' launcher ("bloom").
     */
    private static final String EXTRA_BLOOM_JUMP = "jump_for_bloom";

    public AppProcessInfo loaderInfo = new AppProcessInfo();

    public RpkAppInfo appInfo;

    public String packageName;

    /**
     * Key of this screen's package download at the framework service; one per screen.
     */
    public String activityId = Integer.toHexString(System.identityHashCode(this));

    /**
     * The launcher process this activity runs in (ProcessUtils.LAUNCHER_n), set by the entry
     * activities before onCreate and by the loaders from their getLoaderName.
     */
    public String launcherName;

    public RpkLoader rpkLoader;

    public Dialog tipDialog;

    public Dialog restrictDialog;

    public Dialog cloudDialog;

    public Dialog quickappDialog;

    protected BaseLoaderActivity self = this;

    protected boolean cardMode;

    /**
     * Id of the page the load reports are about.
     */
    protected long reportPageId;

    protected ViewGroup indexContainer;

    protected ViewGroup container;

    protected View overflowMenu;

    /**
     * The engine instance that renders the app's pages; null until one is created.
     */
    protected FastSDKInstance instance;

    /**
     * The web-app host, the screen's engine instance in place of instance for a package whose
     * scene is "webapp"; null for other packages.
     */
    protected AppInstance webAppInstance;

    /**
     * Name of the page shown, for the load reports.
     */
    protected String pageId;

    /**
     * Whether the action bar shows the home-up button.
     */
    protected boolean isHomeUp = true;

    private boolean loadingProgressVisible;

    private String pageName;

    private String pagePath;

    /**
     * How many times this screen connected to the loader service again after its first connection.
     */
    private int connectTimes = -1;

    private HbsConnection hbsConnection;

    /**
     * Told when a page the app asked for is not in its package.
     */
    public interface PageMissCallback {
        void onMissPage();
    }

    /**
     * Callback of a loading step; gives the loading activity to the step's tasks.
     */
    public class LoaderCallback {
        public final BaseLoaderActivity activity = BaseLoaderActivity.this;

        /**
         * A game with a forced update: the loading screen closes and the game is started again
         * from its updated package (the game restart of AppLifetimeManager).
         */
        public void showRuntimeGameUpgrade(RpkAppInfo appInfo) {
            AppLifetimeManager.getInstance().notifyGameRestart(activity, appInfo.getPackageName(),
                    activity.loaderInfo.getLoadSource(), null, null);
            activity.finish();
        }
    }

    /**
     * Shows the dialog unless the activity is going away.
     */
    public static void showDialogSafely(BaseLoaderActivity activity, AlertDialog dialog) {
        if (activity == null || dialog == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "show dialog failed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the app this screen runs, as the runtime's shortcut prompt reads it
        AppRuntime.INSTANCE.setHostContext(loaderInfo);
        // on the stack that AppActivityRouter walks
        FastActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (engine() != null) {
            engine().onActivityDestroy();
        }
        // AppActivityRouter unregisters its receiver only once this stack is empty
        FastActivityManager.getInstance().popActivity(this);
        AppActivityRouter.getInstance().unregisterReceiver(getApplicationContext(),
                ProcessUtils.getCurrentProcessName(this));
    }

    /**
     * The navigator is one for the process: the screen in front pushes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WXSDKEngine.setActivityNavBarSetter(new PageNavigator());
        if (engine() != null) {
            engine().onActivityResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (engine() != null) {
            engine().onActivityStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (engine() != null) {
            engine().onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (engine() != null) {
            engine().onActivityStop();
        }
    }

    /**
     * The path of the page shown ("/Home"), also when the screen was started without a page uri.
     */
    @Override
    public String getPagePath() {
        return pagePath;
    }

    /**
     * A screen started for a result by the page (the camera of system.media, say) answers through
     * the page's instance, which hands it to its modules.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (engine() != null) {
            engine().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (engine() != null) {
            engine().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (engine() != null) {
            engine().onActivityConfigurationChanged(newConfig);
        }
    }

    /**
     * Loads the app in loaderInfo; makeIndexUrl asks for the entry page when no page is given.
     */
    public void loadApp(boolean makeIndexUrl) {
        // The app is not loaded yet, so this is the loader's whole load (it opens loaderInfo's page
        // uri itself); the loader's loadPage only opens pages of an app it already loaded.
        loadPage(true);
    }

    /**
     * Loads the page in loaderInfo's page uri; without one, or when makeIndexUrl asks for it, the
     * whole app is loaded from its entry page.
     */
    protected void loadPage(boolean makeIndexUrl) {
        if (rpkLoader == null) {
            rpkLoader = new RpkLoader();
        }
        if (instance == null) {
            createWeexInstance();
        }
        setLoadingProgressVisible(true);
        String uri = loaderInfo.getPageUri();
        if (makeIndexUrl || TextUtils.isEmpty(uri)) {
            rpkLoader.load(loaderInfo, ProcessUtils.getCurrentProcessName(this), getApplicationContext(),
                    new PageLoadListener());
        } else {
            rpkLoader.loadPage(getApplicationContext(), loaderInfo, uri, new PageLoadListener());
        }
    }

    /**
     * Builds the screen: one container the pages are rendered into, and the app's menu button
     * (shown for pages whose manifest asks for the menu), which opens the menu or hides the app.
     */
    protected void initViews() {
        FrameLayout root = new FrameLayout(this);
        indexContainer = root;
        container = root;
        setContentView(root);
        MenuViewController menu = new MenuViewController(this, null, null, null, null);
        overflowMenu = menu.getMenuView();
        overflowMenu.setVisibility(View.GONE);
        menu.setMiniBtnClickListener2(view -> moveTaskToBack(true));
        menu.setMiniMoreClickListener(view -> menu.refreshMenu());
    }

    public FastSDKInstance getInstance() {
        return instance;
    }

    /**
     * The instance the screen hands its lifecycle and results to: the web-app host, else instance.
     */
    private FastSdkInstance engine() {
        return webAppInstance != null ? webAppInstance : instance;
    }

    /**
     * Brought back by its page's launch mode (AppActivityRouter): the page hears its new params.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (instance != null) {
            instance.fireRefresh(intent.getStringExtra("params"));
        }
    }

    /**
     * Creates the engine instance the app's pages render into, with this screen as its listener.
     */
    protected void createWeexInstance() {
        instance = new FastSDKInstance(this);
        instance.registerRenderListener(this);
        instance.setActivityPageInfoSetter(this);
    }

    /**
     * Options handed to the engine when it renders a page.
     */
    protected Map<String, Object> createRenderParams() {
        return new HashMap<>();
    }

    /**
     * Renders the loaded page through the engine instance, as the loader service does: the app
     * becomes the instance's page config and the page's entry js is rendered with its query as
     * init data. A web app is started instead (startWebApp).
     */
    protected void renderPage(RoutePageInfo pageInfo, RpkAppInfo rpkPackage) {
        if ("webapp".equals(rpkPackage.getScene())) {
            startWebApp(rpkPackage);
            return;
        }
        FastSDKInstance fastSdkInstance = getInstance();
        if (fastSdkInstance == null || fastSdkInstance.isDestroy()) {
            FastLogUtils.d(TAG, "instance is destroy,render error");
            return;
        }
        fastSdkInstance.setPageConfig(createPageConfig(rpkPackage));
        fastSdkInstance.setPageState(createPageState(rpkPackage));
        RpkLoaderService.applyDesignWidths(fastSdkInstance, pageInfo, rpkPackage);

        String pagePath = rpkPackage.getAppId() + File.separator + pageInfo.getPageTag();
        String bundleUrl = pagePath + File.separator + pageInfo.getEntryName() + ".js";
        fastSdkInstance.getCallbackHelper().setPagePath(pagePath);
        JSONObject data = new JSONObject();
        if (pageInfo.getQuery() != null) {
            QueryStringUtils.mergeInto(data, pageInfo.getQuery());
        }
        if (loaderInfo.getExtras() != null) {
            // the query that the loader was started with ("params"), for the page it opens
            QueryStringUtils.mergeInto(data, loaderInfo.getExtras());
        }
        Map<String, Object> renderOptions = createRenderParams();
        renderOptions.put("bundleUrl", bundleUrl);
        renderOptions.put("packageName", rpkPackage.getAppPath());
        fastSdkInstance.render(pageInfo.getPageTag(), WXFileUtils.loadFileOrAsset(bundleUrl, this), renderOptions,
                WXJsonUtils.fromObjectToJSONString(data), WXRenderStrategy.APPEND_ONCE);
    }

    /**
     * Runs a web app: the web-app host takes the page instance's place, with its page controller
     * in the content root and ServiceManager as its lifecycle listener, and the framework starts
     * the app from the package's app.js with the page uri and params as launch options.
     */
    private void startWebApp(RpkAppInfo rpkPackage) {
        if (instance != null) {
            instance.onActivityDestroy();
            instance = null;
        }
        webAppInstance = AppInstance.createInstance(this, WXSDKInstanceRegistry.generateInstanceId(), container);
        webAppInstance.setPageConfig(createPageConfig(rpkPackage));
        WebAppController controller = new WebAppController(webAppInstance, rpkPackage.getStat(), (FrameLayout) container);
        controller.setModuleInvoker(new PageEventForwarder());
        webAppInstance.setPageDelegate(controller);
        webAppInstance.setLifecycleListener(ServiceManager.getInstance());
        ServiceManager.getInstance().setWebappCallback(new WebAppInvoker(controller));
        JSONObject launchOption = new JSONObject();
        launchOption.put("uri", loaderInfo.getPageUri());
        launchOption.put("params", loaderInfo.getExtras());
        ServiceManager.getInstance().startWebapp(rpkPackage.getStat().getId(), rpkPackage.getAppId(), launchOption,
                this, rpkPackage.getStat());
    }

    /**
     * The loaded app as the engine instance's page config.
     */
    private com.huawei.fastapp.core.RuntimeAppInfo createPageConfig(RpkAppInfo rpkPackage) {
        com.huawei.fastapp.core.RuntimeAppInfo pageConfig = new com.huawei.fastapp.core.RuntimeAppInfo();
        pageConfig.setMinPlatformVersion(rpkPackage.getLevel());
        pageConfig.setPath(rpkPackage.getAppId());
        pageConfig.setName(rpkPackage.getAppName());
        pageConfig.setDisplayName(rpkPackage.getAppIcon());
        pageConfig.setVersionCode(rpkPackage.getRank());
        pageConfig.setVersionName(rpkPackage.getAppType());
        pageConfig.setPackageName(rpkPackage.getAppPath());
        pageConfig.setPages(rpkPackage.getPageMap());
        pageConfig.setProperties(rpkPackage.getHeaders());
        pageConfig.setIcon(rpkPackage.getCertHash());
        pageConfig.setCertificate(rpkPackage.getTitle());
        pageConfig.setItems(rpkPackage.getPageInfos());
        pageConfig.setSubPackages(rpkPackage.getDataMap());
        return pageConfig;
    }

    /**
     * The loaded app as the page's modules read it: package, name, icon, unpacked files, package
     * path, version, platform level, load source and subpackages.
     */
    private AppInfo createPageState(RpkAppInfo rpkPackage) {
        AppInfo pageState = new AppInfo();
        pageState.setPackageName(rpkPackage.getAppPath());
        pageState.setAppName(rpkPackage.getAppName());
        pageState.setIcon(rpkPackage.getCertHash());
        pageState.setAppPath(rpkPackage.getAppId());
        pageState.setRpkPath(loaderInfo.getUri());
        pageState.setVersionName(rpkPackage.getAppType());
        pageState.setVersionCode(rpkPackage.getRank());
        pageState.setLevel(rpkPackage.getLevel());
        pageState.setSource(loaderInfo.getLoadSource());
        pageState.setSubPackages(rpkPackage.getDataMap());
        return pageState;
    }

    /**
     * Binds this screen to the framework service under its activity id: the package downloads
     * started for that id are handed to this screen's loader.
     */
    protected void connectToService(String activityId) {
        this.activityId = activityId;
        connectTimes++;
        FastLogUtils.i(TAG, "connect to service " + activityId);
        if (rpkLoader == null) {
            rpkLoader = new RpkLoader();
        }
        unbindHbsService();
        hbsConnection = new HbsConnection(activityId, new PackageTransferListener(rpkLoader));
        bindService(new Intent(this, HbsWebAppService.class), hbsConnection, BIND_AUTO_CREATE);
    }

    public int getConnectTimes() {
        return Math.max(connectTimes, 0);
    }

    /**
     * Starts sending screenshots to the debugger; only debug screens do.
     */
    protected void startDebugScreenshot() {
    }

    /**
     * The engine created the page's view: it goes into the container; the title bar hides when the page's config
     * has none, as the loader's does.
     */
    public void onViewCreated(WXSDKInstance wxInstance, View view) {
        if (!instance.getRenderHelper().isTitleBarVisible()) {
            hideActionBar();
        }
        if (container != null && view != null && view.getParent() == null) {
            container.removeAllViews();
            container.addView(view);
        }
    }

    /**
     * The engine rendered the page.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance wxInstance) {
        // the app now runs in this process, as the loader service reports it (a page screen shows
        // a page of an app that runs already)
        if (!(this instanceof PageLoaderActivity)) {
            AppLifetimeManager.getInstance().notifyAppStarted(this, loaderInfo.getPackageName(),
                    ProcessUtils.getCurrentProcessName(this), loaderInfo.getAppId(),
                    OperationDataReporter.getInstance().getStartSrc());
        }
        // the process hears the bring-to-front broadcast (once per process, for the app loaded)
        AppActivityRouter.getInstance().registerReceiver(getApplicationContext(), ProcessUtils.getCurrentProcessName(this),
                AppRegistry.getInstance().getCurrentApp());
        runOnUiThread(this::onPageShown);
    }

    /**
     * The engine laid the page out again at the new size; the container keeps the view as it is.
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance wxInstance, int width, int height) {
        FastLogUtils.d(TAG, "refreshed " + width + "x" + height);
    }

    /**
     * The engine could not render the page: the load error page is shown.
     */
    @Override
    public void onException(WXSDKInstance wxInstance, String errCode, String msg) {
        FastLogUtils.e(TAG, "render failed " + errCode);
        runOnUiThread(() -> showLoadError(true, 0));
    }

    /**
     * Lets a screen take over once the page and app are loaded; true stops the base load.
     */
    protected boolean interceptLoadSuccess(RoutePageInfo pageResult, RpkAppInfo info) {
        return false;
    }

    /**
     * The app needs a newer platform than this one.
     */
    protected void onPlatformVersionLow(RpkAppInfo info) {
        showLoadError(false, 0);
    }

    /**
     * Shows the page's display config from the manifest: its title (the app's name when it sets
     * none), title bar and menu, also kept as the instance's page config.
     */
    protected void applyPageConfig(PageDisplayConfig config) {
        if (config == null) {
            return;
        }
        String title = TextUtils.isEmpty(config.getTitle()) && appInfo != null ? appInfo.getAppName() : config.getTitle();
        setTitle(title);
        if (instance != null) {
            PageConfig pageConfig = instance.getRenderHelper();
            pageConfig.setTitleText(title);
            pageConfig.setTitleBarVisible(config.isShowTitleBar());
            pageConfig.setMenu(Boolean.TRUE.equals(config.getImmersive()));
        }
    }

    /**
     * Called on the UI thread once the page is rendered.
     */
    protected void onPageShown() {
        setLoadingProgressVisible(false);
        WXSDKEngine.setActivityNavBarSetter(new PageNavigator());
    }

    /**
     * Whether the app has the page: an app without a path list has every page it names.
     */
    protected boolean isPageAvailable(PageInfo pageInfo, FastAppInfo fastAppInfo) {
        if (pageInfo == null || fastAppInfo == null) {
            return false;
        }
        List<String> paths = fastAppInfo.getPaths();
        return paths == null || paths.isEmpty() || paths.contains(pageInfo.getPath());
    }

    /**
     * Called on the UI thread after the error page is shown, with the loader's status code and
     * the certificate it had.
     */
    protected void onLoadFailed(int statusCode, Object certificate) {
        FastLogUtils.e(TAG, "load failed " + statusCode);
    }

    public boolean isBloomJump() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        try {
            return intent.getBooleanExtra(EXTRA_BLOOM_JUMP, false);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setLoadingProgressVisible(boolean visible) {
        this.loadingProgressVisible = visible;
    }

    public boolean isLoadingProgressVisible() {
        return loadingProgressVisible;
    }

    /**
     * Shows the load error page; retry offers a new try, errorCode says what failed.
     */
    public void showLoadError(boolean retry, int errorCode) {
        FastLogUtils.e(TAG, "load error " + errorCode + " retry " + retry);
        setLoadingProgressVisible(false);
        TextView errorText = new TextView(this);
        if (container != null) {
            container.removeAllViews();
            container.addView(errorText);
        }
        hideActionBarView(errorCode, errorText);
    }

    /**
     * Shows the load error page for errorCode; text shows the message.
     */
    protected void hideActionBarView(int errorCode, TextView text) {
        showLoadErrorPage();
        if (text != null) {
            text.setText(getString(R.string.fastapp_unopen_retry));
        }
    }

    protected void showLoadErrorPage() {
        hideActionBar();
    }

    /**
     * Hides the action bar and gives it back (null when the screen has none).
     */
    protected ActionBar hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        return actionBar;
    }

    public void exitApp() {
        dismiss(tipDialog);
        dismiss(restrictDialog);
        dismiss(cloudDialog);
        dismiss(quickappDialog);
        finish();
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public String getPageName() {
        return pageName;
    }

    // The page info members that nothing calls answer as the interface allows (null, false).
    @Override
    public JSONObject getPageQuery() {
        return null;
    }

    @Override
    public String getPageRouterUri() {
        return null;
    }

    @Override
    public String getPageRouterAction() {
        return null;
    }

    @Override
    public String getComponent() {
        return null;
    }

    @Override
    public String getScreenOrientation() {
        return null;
    }

    @Override
    public boolean setNavigationBar(String data) {
        return false;
    }

    @Override
    public boolean setNavBarTitle(String title) {
        return false;
    }

    @Override
    public boolean setStatusBar(String color) {
        return false;
    }

    /**
     * Closes the page: its screen finishes.
     */
    @Override
    public boolean finishPage() {
        finish();
        return true;
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * The screen's root view, which holds the page container.
     */
    public ViewGroup getRootLayout() {
        return indexContainer;
    }

    /**
     * Package name of the app being loaded.
     */
    public String getRpkPackageName() {
        return loaderInfo.getPackageName();
    }

    /**
     * The page keeps the back key when its script answers true to "clickbackitem".
     */
    @Override
    public void onBackPressed() {
        if (webAppInstance != null ? webAppInstance.onActivityBack() : instance != null && instance.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public void onToolbarExit() {
        exitApp();
    }

    public void onToolbarBack() {
        onBackPressed();
    }

    /**
     * Goes back to the app's entry page.
     */
    public void goHome() {
        loaderInfo.setPageUri(null);
        loadApp(true);
    }

    protected void unbindHbsService() {
        if (hbsConnection != null) {
            hbsConnection.cancel();
            unbindService(hbsConnection);
            hbsConnection = null;
        }
    }

    /**
     * The shown app's navigation as the bridge's modules use it (router.push, links): a page of
     * the app, given by its path, opens in a page screen of its own, as AppActivityRouter's
     * standard mode starts it; its screen's finish is the back. Urls with a scheme are left to the
     * caller.
     */
    private class PageNavigator implements IActivityNavBarSetter {
        @Override
        public boolean push(String url, boolean fullScreen) {
            if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() != null) {
                return false;
            }
            JSONObject params = new JSONObject();
            String uri = RouterModule.parseUri(params, url, true);
            PageInfo page = AppRegistry.getInstance().resolvePage(uri);
            com.huawei.fastapp.app.bean.PageConfig pageConfig = DefaultStartPage.getPageConfig(
                    page == null ? null : page.getName(), AppRegistry.getInstance().getCurrentApp());
            Class pageActivity = ProcessUtils.getPageActivityClass(launcherName,
                    pageConfig == null ? null : pageConfig.getOrientation());
            if (pageActivity == null) {
                // no page screen of that orientation here: the plain one
                pageActivity = ProcessUtils.getPageActivityClass(launcherName, null);
            }
            if (pageActivity == null) {
                return false;
            }
            Intent intent = new Intent(BaseLoaderActivity.this, pageActivity);
            intent.putExtra("uri", uri);
            intent.putExtra("params", params.toString());
            intent.putExtra("rpk_load_package", loaderInfo.getPackageName());
            intent.putExtra("rpk_load_path", loaderInfo.getUri());
            // the page's key (uri and params): a clear asked before its screen is on the stack waits for it
            ActivityStackManager.getInstance().setUniqueKey(uri + params);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean exitFullScreen() {
            return false;
        }

        @Override
        public boolean pop(String data) {
            return false;
        }

        /**
         * The pages of the app's screens on the stack, oldest first.
         */
        @Override
        public JSONObject[] getAllPages() {
            List<JSONObject> pages = new ArrayList<>();
            for (Activity activity : ActivityStackManager.getInstance().getStack()) {
                if (activity instanceof BaseLoaderActivity && !activity.isFinishing()) {
                    JSONObject page = new JSONObject();
                    page.put("name", ((BaseLoaderActivity) activity).getPageName());
                    page.put("path", ((BaseLoaderActivity) activity).getPagePath());
                    pages.add(page);
                }
            }
            return pages.toArray(new JSONObject[0]);
        }

        @Override
        public boolean setNavBarLeftItem(String data) {
            return false;
        }

        @Override
        public boolean clearNavBarLeftItem(String pageIdentify) {
            return false;
        }

        @Override
        public boolean setNavBarRightItem(String data) {
            return false;
        }

        @Override
        public boolean clearNavBarRightItem(String pageIdentify) {
            return false;
        }

        @Override
        public boolean setNavBarMoreItem(String data) {
            return false;
        }

        @Override
        public boolean clearNavBarMoreItem(String pageIdentify) {
            return false;
        }
    }

    /**
     * The web app's framework as the web bridge reports it: "serviceInited" opens the start page in
     * the controller (the page uri given, else the entry, with the launch params) and the app runs;
     * its other events
     * go to the page they name, its module calls to the controller's pages.
     */
    private class WebAppInvoker implements ModuleInvoker {
        private final WebAppController controller;

        WebAppInvoker(WebAppController controller) {
            this.controller = controller;
        }

        @Override
        public void dispatchEvent(String event, String eventParam, String viewId) {
            if (!"serviceInited".equals(event)) {
                controller.broadcastEvent(event, eventParam, viewId);
                return;
            }
            runOnUiThread(() -> {
                if (TextUtils.isEmpty(loaderInfo.getStartPage())) {
                    controller.launchMain(loaderInfo.getExtras());
                } else {
                    controller.launchMain(loaderInfo.getStartPage(), loaderInfo.getExtras());
                }
                // the app runs, as a rendered page reports it
                onRenderSuccess(webAppInstance);
            });
        }

        @Override
        public IBridgeMangerHooks.ResultObject invokeModule(String module, String callbackId, boolean isSync) {
            return controller.invokeModule(module, callbackId, isSync);
        }
    }

    /**
     * The web app's pages as the framework hears them: a page's events (its router and status
     * events) go to the framework under the page's view id; pages call no module through it.
     */
    private static class PageEventForwarder implements ModuleInvoker {
        @Override
        public void dispatchEvent(String event, String eventParam, String viewId) {
            ServiceManager.getInstance().sendEvent(event, eventParam, viewId);
        }

        @Override
        public IBridgeMangerHooks.ResultObject invokeModule(String module, String callbackId, boolean isSync) {
            return null;
        }
    }

    /**
     * Registers the listener with the framework service once bound, as the loader service does.
     */
    private static class HbsConnection implements ServiceConnection {
        private final String id;

        private final PackageTransferListener listener;

        private IHbsServiceBinderPool hbsService;

        HbsConnection(String id, PackageTransferListener listener) {
            this.id = id;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            hbsService = IHbsServiceBinderPool.Stub.asInterface(service);
            if (hbsService == null) {
                FastLogUtils.e(TAG, "onServiceConnected fail: service binder pool is null");
                return;
            }
            try {
                hbsService.registerCallback(id, listener);
            } catch (RemoteException e) {
                FastLogUtils.e(TAG, "registerCallback failed " + id);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            hbsService = null;
        }

        void cancel() {
            try {
                if (hbsService != null) {
                    hbsService.cancelPackageDownload(id);
                }
            } catch (RemoteException e) {
                FastLogUtils.e(TAG, "cancelPackageDownload failed " + id);
            }
        }
    }

    protected void requestStoragePermissionAndLoad() {
        loadApp(true);
    }

    /**
     * Hears the loader's steps for this activity and shows their outcome on the UI thread.
     */
    private class PageLoadListener implements RpkLoader.LoadCallback {
        @Override
        public void onAppInfoStored(RpkAppInfo storedInfo) {
            appInfo = storedInfo;
            loaderInfo.setAppInfo(storedInfo);
        }

        @Override
        public void onReady() {
            FastLogUtils.i(TAG, "loader ready");
        }

        @Override
        public void onPageLoaded(RoutePageInfo pageInfo, RpkAppInfo loadedApp) {
            if (interceptLoadSuccess(pageInfo, loadedApp)) {
                return;
            }
            if (loadedApp != null) {
                appInfo = loadedApp;
            }
            if (pageInfo != null) {
                pageId = pageInfo.getPageName();
                setPageName(pageInfo.getName());
                pagePath = pageInfo.getPath();
                runOnUiThread(() -> renderPage(pageInfo, appInfo));
            }
        }

        @Override
        public int onUpdateNeeded(String rpkUrl, String iconUrl, String certificate) {
            // This screen starts no update of its own.
            return -1;
        }

        @Override
        public void onQueryStart() {
            runOnUiThread(() -> setLoadingProgressVisible(true));
        }

        @Override
        public void onLoadFailed(int statusCode, Object certificate, String errorMsg) {
            FastLogUtils.e(TAG, "load failed: " + errorMsg);
            runOnUiThread(() -> {
                showLoadError(true, statusCode);
                BaseLoaderActivity.this.onLoadFailed(statusCode, certificate);
            });
        }

        @Override
        public void onCertificateChecked(Boolean checkResults) {
            FastLogUtils.i(TAG, "certificate checked: " + checkResults);
        }

        @Override
        public void onSignatureUpdated(String signature) {
            FastLogUtils.i(TAG, "signature updated");
        }

        @Override
        public void onDownloadStarted(String iconUrl, String uri) {
            loaderInfo.setIconUrl(iconUrl);
        }

        @Override
        public void onCertificateUpdated(String certificate) {
            loaderInfo.setCertificate(certificate);
        }

        @Override
        public void onRenderReady(PageDisplayConfig config, String appType) {
            runOnUiThread(() -> {
                engine().setAppType(appType);
                applyPageConfig(config);
                onPageShown();
            });
        }
    }
}
