/*
 * Base activity that starts an rpk app from its launch intent. onCreate reads the debug mode, page
 * URI, params, rpk path and display resolution into loaderInfo. It then either reloads the Weex
 * engine for remote debugging or asks for storage permission and loads. After a successful load,
 * interceptLoadSuccess may hand the app to a review or plugin activity, set card mode and the
 * restriction level, or leave debug mode; onViewCreated and onPageShown then size the container,
 * toggle the action bar and menu, and report timing. A broadcast receiver registered in onCreate
 * and unregistered in onDestroy finishes the activity when a broadcast names the same package.
 */
package com.huawei.fastapp.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.HistoryListener;
import com.huawei.fastapp.UsageHistoryManager;
import com.huawei.fastapp.RoutePageInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResolutionUtils;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.debug.RemoteDebugConfig;
import com.huawei.fastapp.app.management.ui.NearbyReviewActivity;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.PageConfig;
import com.huawei.fastapp.core.SizeLimitedRenderContainer;
import com.huawei.fastapp.inspector.core.protocol.module.DOM;
import com.huawei.fastapp.inspector.debug.DebugScreenshot;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.DevEventReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.SubPackageUtils;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractRpkLoaderActivity extends BaseLoaderActivity implements LoaderConstants {
    /**
     * Default settings for maximum width
     */
    private static final int DEFAULT_MAX_WIDTH = 750;

    /**
     * Accepts only a whole string of digits, '*', digits; for example "720*1280" matches and
     * splits into width 720 and height 1280, while "720x1280" or " 720*1280" do not.
     */
    private static final Pattern RESOLUTION_PATTERN = Pattern.compile("^\\d+\\*\\d+$");

    private static final String TAG7 = "RpkLoaderActivity";

    /**
     * Load type code passed to DevEventReporter in onPageShown; parseIntent changes it from "003"
     * to "002" for debug modes 1 and 2.
     */
    private String loadType2 = "003";

    /**
     * Set only in debug modes 1 and 2, from the stored "debug_ip" preference, and passed with
     * debugPort to RemoteDebugConfig.enableRemoteDebug in onCreate.
     */
    protected String debugIp;

    protected int debugPort;

    /**
     * Millisecond time of the last screenshot start or restart; onPause restarts the screenshot
     * only within 4000 ms of it.
     */
    private long lastReportTime = 0;

    /**
     * Taken before super.onCreate and used as the start of both timing reports in onPageShown.
     */
    private long startTime;

    /**
     * define debug mode
     */
    private int debugMode = 0;

    /**
     * record when the bridge inits
     */
    private long engineInitTime = 0;

    /**
     * flag for debugging, which indicates the webApp should be started
     */
    private boolean pendingDebugStart = false;

    /**
     * onCreate stores this name in both packageName and launcherName before super.onCreate runs.
     */
    @NotNull
    public abstract String getLoaderName();

    /**
     * Hook run after initViews and before the service connection and intent parsing; the default
     * does nothing.
     */
    protected void onPrepare() {
    }

    /**
     * Runs on a TaskExecutor thread and looks up the installed app record for appId. If a record
     * exists, it asks UsageHistoryManager to remove it. With no record nothing is removed and the
     * activity stays open. Called from the delete button of the dialog in onPlatformVersionLow.
     */
    private void launchApp(String appId) {
        Runnable runnable = () -> {
            FastAppDBManager placeHolder = new FastAppDBManager(getApplicationContext());
            AppUsageInfo appUsageInfo = placeHolder.getInstalledAppInfo(appId);
            if (appUsageInfo != null) {
                UsageHistoryManager.getInstance().removeApp(AbstractRpkLoaderActivity.this, appUsageInfo, new HistoryListener() {
                    @Override
                    public boolean isFeatureEnabled(String feature) {
                        // Only this callback acts on the result, by finishing the activity;
                        // areFeaturesEnabled just returns false.
                        AbstractRpkLoaderActivity.this.finish();
                        return true;
                    }

                    @Override
                    public boolean areFeaturesEnabled(List<AppUsageInfo> features) {
                        return false;
                    }
                });
            }
        };

        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Only values 1 to 749 pass through; for example 600 stays 600, while a missing extra, -5 or
     * 1080 all become 750.
     */
    private int getMaxWidth(Intent intent) {
        int maxWidth = intent.getIntExtra("maxwidth", DEFAULT_MAX_WIDTH);
        if (maxWidth <= 0 || maxWidth >= DEFAULT_MAX_WIDTH) {
            maxWidth = DEFAULT_MAX_WIDTH;
        }
        return maxWidth;
    }

    /**
     * Returns the first child of the window's android.R.id.content. It returns null, after
     * logging, when content is not a ViewGroup or has no child, and both layout helpers stop early
     * on null.
     */
    @Nullable
    private View getContentRootView() {
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        View rootView = null;
        if (contentView instanceof ViewGroup) {
            rootView = ((ViewGroup) contentView).getChildAt(0);
        } else {
            FastLogUtils.e(TAG7, "content cannot cast ViewGroup");
            return null;
        }

        if (rootView == null) {
            FastLogUtils.e(TAG7, "rootView is null");
            return null;
        }
        return rootView;
    }

    /**
     * One entry mapped to true: "cardCreate" in card mode, otherwise "appCreate". cardMode is read
     * when this runs.
     */
    @Override
    protected Map<String, Object> createRenderParams() {
        FastLogUtils.i(TAG7, "buildCustomRenderOptions : " + cardMode);
        final Map<String, Object> options = new HashMap<>(1);
        options.put(cardMode ? "cardCreate" : "appCreate", true);
        return options;
    }

    /**
     * Fills loaderInfo from the extras and branches on "debugmode". Modes 1 and 2 load a local rpk
     * path with remote debug settings and always mark the service start as pending. Modes 3 and 4
     * mark it only when a URI is set, and any other value only fills a missing package name.
     * Resolution setup runs last for every mode.
     */
    private void parseIntent(Intent intent) {
        this.debugMode = intent.getIntExtra("debugmode", 0);
        FastLogUtils.d(TAG7, "debugmode:" + debugMode);
        loaderInfo.setDebugMode(this.debugMode);
        loaderInfo.setLaunchMode(-1);

        String uri = intent.getStringExtra("uri");
        String paramsString = intent.getStringExtra("params");
        // An empty or missing "uri" leaves the page URI as it was; applyPageUri later keeps any
        // URI set here.
        if (!TextUtils.isEmpty(uri)) {
            loaderInfo.setPageUri(uri);
        }
        applyDeeplinkSource(loaderInfo, intent);
        if (!TextUtils.isEmpty(paramsString)) {
            // The extra arrives URI-encoded; a JSON parse failure is logged and setParams is not
            // called.
            paramsString = Uri.decode(paramsString);
            FastLogUtils.d(TAG7, "paramsString is " + paramsString);
            try {
                loaderInfo.setParams(JSON.parseObject(paramsString));
            } catch (JSONException e) {
                FastLogUtils.e(TAG7, "parse param failed.");
            }
        }
        // use rpkpath while debug model 1 and 2
        if (debugMode == 2 || debugMode == 1) {
            loadType2 = "002";
            String rpkPath = intent.getStringExtra("rpkpath");
            // Falls back to "rpk_load_path" when "rpkpath" is absent; both missing leaves a null
            // path.
            if (rpkPath == null) {
                rpkPath = intent.getStringExtra("rpk_load_path");
            }
            FastLogUtils.d(TAG7, "rpkpath:" + rpkPath);
            loaderInfo.setRpkPath(rpkPath);
            loaderInfo.setDebug(true);
            String packageName = intent.getStringExtra("rpk_load_package");
            loaderInfo.setPackageName(packageName);
            // The "debugport" extra wins whenever it is present, even as 0; otherwise the stored
            // "debug_port" is used, with 8088 when none is stored.
            this.debugPort = intent.hasExtra("debugport") ? intent.getIntExtra("debugport", 8088)
                    : FastAppPreferences.getInstance(getApplicationContext()).getInt("debug_port", 8088);
            this.debugIp = FastAppPreferences.getInstance(getApplicationContext()).getString("debug_ip", "127.0.0.1");
            // Makes loadApp start the web-app service once, on its first call with makeIndexUrl
            // true.
            pendingDebugStart = true;
        } else if (debugMode == 3 || debugMode == 4) {
            String packageName = intent.getStringExtra("packagename");
            applyPageUri(loaderInfo, intent);
            loaderInfo.setPackageName(packageName);
            loaderInfo.setDebug(true);
            // The runner hands a package's path on as "rpk_load_path": it is fetched as in modes 1 and 2.
            loaderInfo.setRpkPath(intent.getStringExtra("rpk_load_path"));
            // Pending only if loaderInfo.getUri() is non-null after the page URI was applied.
            pendingDebugStart = loaderInfo.getUri() != null;
        } else {
            String packageName = intent.getStringExtra("rpk_load_package");
            // A package name already in loaderInfo is kept; the extra only fills a null one.
            if (loaderInfo.getPackageName() == null) {
                loaderInfo.setPackageName(packageName);
            }
        }
        applyDisplayResolution(intent);
    }

    /**
     * Stores the page title of an RpkPageInfo in the "rpk_load_page" extra as the deep-link
     * source. An exception while reading the extra is logged and skipped, and a missing extra or
     * one of another type changes nothing.
     */
    private void applyDeeplinkSource(AppProcessInfo loaderInfo, Intent intent) {
        Object obj;
        try {
            obj = intent.getSerializableExtra("rpk_load_page");
        } catch (Exception e) {
            FastLogUtils.e(TAG7, "obtainDeeplinkSource exception");
            return;
        }
        if (obj instanceof RpkPageInfo) {
            RpkPageInfo pageInfo = (RpkPageInfo) obj;
            loaderInfo.setDeeplinkSource(pageInfo.getPageTitle());
        }
    }

    /**
     * Stops at the first source that yields a URI: a page URI already set from "uri", then the
     * "rpk_load_pageuri" extra, then the page id of an RpkPageInfo in "rpk_load_page". An
     * exception while reading that last extra is logged, obj stays null, and no URI is set.
     */
    private void applyPageUri(AppProcessInfo loaderInfo, Intent intent) {
        Object obj;
        if (loaderInfo.getPageUri() != null) {
            return;
        }
        String uri = intent.getStringExtra("rpk_load_pageuri");
        if (uri != null) {
            loaderInfo.setPageUri(uri);
            return;
        }

        obj = null;
        try {
            obj = intent.getSerializableExtra("rpk_load_page");
        } catch (Exception e) {
            FastLogUtils.e(TAG7, "get value from intent exception");
        }
        if (obj instanceof RpkPageInfo) {
            RpkPageInfo pageInfo = (RpkPageInfo) obj;
            loaderInfo.setPageUri(pageInfo.getPageId());
        }
    }

    /**
     * Only in debug mode 2. In card mode with the light theme it captures indexContainer's first
     * child, not the whole container. Updating lastReportTime lets each later pause within 4000 ms
     * restart it again.
     */
    private void reportPauseEvent() {
        if (loaderInfo == null || loaderInfo.getDebugMode() != 2) {
            return;
        }
        View child = indexContainer;
        if (cardMode && !CommonUtils.isDarkMode(this)) {
            child = indexContainer.getChildAt(0);
        }
        String appPath = loaderInfo.getPackageName();
        lastReportTime = System.currentTimeMillis();
        DebugScreenshot.getInstance().restartScreenshot(this, child, appPath);
    }

    @Override
    protected void startDebugScreenshot() {
        if (loaderInfo == null || loaderInfo.getDebugMode() != 2) {
            return;
        }
        View child = indexContainer;
        if (cardMode && !CommonUtils.isDarkMode(this)) {
            child = indexContainer.getChildAt(0);
        }
        String appPath = loaderInfo.getPackageName();
        lastReportTime = System.currentTimeMillis();
        DebugScreenshot.getInstance().startScreenshot(this, child, appPath);
        if (!cardMode) {
            // pass the window background color to the screenshot
            Drawable background = getWindow().getDecorView().getBackground();
            if (background instanceof ColorDrawable) {
                int color = ((ColorDrawable) background).getColor();
                DebugScreenshot.getInstance().setScreenshotColor(color);
            }
        }
    }

    /**
     * Acts only on "action.finish.webapp.activity". An empty package name is logged and ignored,
     * and the activity finishes only when the name equals loaderInfo's package.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.finish.webapp.activity".equals(action)) {
                String pkgName = intent.getStringExtra("packageName");
                if (TextUtils.isEmpty(pkgName)) {
                    FastLogUtils.e(TAG7, "packageName is null");
                    return;
                }
                if (pkgName.equals(loaderInfo.getPackageName())) {
                    finish();
                }
            }
        }
    };

    /**
     * Called in onCreate before the intent check, so it is registered even when a bad intent
     * finishes the activity; onDestroy unregisters it.
     */
    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.finish.webapp.activity");
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * Card mode gets a theme-dependent container background, a grey content root and a wrapping
     * width, caps a SizeLimitedRenderContainer at 750 adapted to the screen, and wraps heights.
     * Full mode uses white on grey when resolution scaling is on, transparent otherwise, and fills
     * the parent. Returns early when the content root is missing.
     */
    private void adjustLayoutSize(View rootView) {
        int height;
        View contentView = getContentRootView();
        if (contentView == null) {
            return;
        }

        if (cardMode) {
            if (CommonUtils.isDarkMode(this)) {
                getContainer().setBackgroundResource(R.color.emui_color_bg_dark);
            } else {
                getContainer().setBackgroundColor(Color.WHITE);
            }
            contentView.setBackgroundColor(Color.GRAY);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            getContainer().getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            if (rootView instanceof SizeLimitedRenderContainer) {
                ((SizeLimitedRenderContainer) rootView)
                        .setMaxWidth(ResolutionUtils.getInstance().adaptWidth(this, DEFAULT_MAX_WIDTH));
            }
            height = LayoutParams.WRAP_CONTENT;
        } else {
            if (ResolutionUtils.getInstance().isEnabled()) {
                getContainer().setBackgroundColor(Color.WHITE);
                contentView.setBackgroundColor(Color.GRAY);
            } else {
                getContainer().setBackgroundColor(Color.TRANSPARENT);
                contentView.setBackgroundColor(Color.TRANSPARENT);
            }
            height = LayoutParams.MATCH_PARENT;
        }

        getContainer().getLayoutParams().height = height;
        rootView.getLayoutParams().height = height;
        // The cast needs rootView to be a ViewGroup; the chosen height is copied to its first
        // child and that child's first child when the first child is a ViewGroup.
        View child = ((ViewGroup) rootView).getChildAt(0);
        if (child instanceof ViewGroup) {
            View contentView1 = ((ViewGroup) child).getChildAt(0);
            child.getLayoutParams().height = height;
            contentView1.getLayoutParams().height = height;
        }
    }

    /**
     * The full-mode background rules of adjustLayoutSize, but only the container height is
     * changed; onPageShown uses it for web apps.
     */
    private void setFullScreenBackground() {
        View contentView = getContentRootView();
        if (contentView == null) {
            return;
        }

        if (ResolutionUtils.getInstance().isEnabled()) {
            getContainer().setBackgroundColor(Color.WHITE);
            contentView.setBackgroundColor(Color.GRAY);
        } else {
            getContainer().setBackgroundColor(Color.TRANSPARENT);
            contentView.setBackgroundColor(Color.TRANSPARENT);
        }
        getContainer().getLayoutParams().height = LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        packageName = getLoaderName();
        launcherName = getLoaderName();
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        super.initViews();
        onPrepare();
        connectToService(String.valueOf(activityId));
        self = this;
        Intent intent = getIntent();
        registerFinishReceiver();
        // A null intent or one whose extras fail to parse finishes the activity before
        // parseIntent, so loaderInfo stays unfilled.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            FastLogUtils.e(TAG7, "err parameter! finish!");
            finish();
            return;
        }
        parseIntent(intent);
        // interceptLoadSuccess logs the time since this point as the engine init duration.
        engineInitTime = System.currentTimeMillis();
        // In debug mode 2 with no connectable debug server, remote debug is set up and the engine
        // reloaded, and onCreate returns without loading; every other case goes on to
        // requestStoragePermissionAndLoad.
        boolean needReload = loaderInfo.getDebugMode() == 2 && !WXEnvironment.sDebugServerConnectable;
        if (needReload) {
            RemoteDebugConfig.enableRemoteDebug(getApplicationContext(), debugIp, debugPort);
            WXSDKEngine.addCustomOptions("packageName", loaderInfo.getPackageName());
            WXSDKEngine.reload();
            return;
        }
        requestStoragePermissionAndLoad();
    }

    @Override
    public void onDestroy() {
        // The destroy broadcast carries the package name and reaches only receivers holding this
        // app's COMMON_REC_BROADCAST permission; the finish receiver is unregistered last.
        super.onDestroy();
        unbindHbsService();
        Intent intent = new Intent("action.webapp.destroyed");
        intent.putExtra("packageName", loaderInfo.getPackageName());
        String permission = getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        FastLogUtils.d(TAG7,"send destroy broadcast");
        getApplicationContext().sendBroadcast(intent, permission);
        unregisterFinishReceiver();
    }

    /**
     * Sets Weex's remote-debug globals: the proxy URL, the connectable flag that onCreate and
     * interceptLoadSuccess test in debug mode 2, and the packageName and deviceId options.
     */
    private static void configureRemoteDebug(String debugProxyUrl, String appId, String loaderLoadId) {
        WXEnvironment.sRemoteDebugProxyUrl = debugProxyUrl;
        WXEnvironment.sDebugServerConnectable = true;
        WXEnvironment.addCustomOptions("packageName", appId);
        WXEnvironment.addCustomOptions("deviceId", loaderLoadId);
    }

    /**
     * With the custom switch on and a stored value, a "W*H" match enables a fixed resolution plus
     * the clamped max width, and a non-matching value changes nothing. Otherwise a max width below
     * 750 enables width-only scaling, and 750 disables scaling.
     */
    private void applyDisplayResolution(Intent intent) {
        int maxWidth = getMaxWidth(intent);
        boolean isCustomSwitch = FastAppPreferences.getInstance(getApplicationContext())
                .getBoolean("custom_resolution_switch", false);
        String customResolution = FastAppPreferences.getInstance(getApplicationContext())
                .getString("custom_resolution_settings", null);
        if (isCustomSwitch && customResolution != null) {
            if (RESOLUTION_PATTERN.matcher(customResolution).find()) {
                String[] wh = customResolution.split("\\*");
                if (wh.length > 1) {
                    int width = Integer.parseInt(wh[0]);
                    int height = Integer.parseInt(wh[1]);
                    ResolutionUtils.getInstance().enable(this, width, height, maxWidth);
                } else {
                    FastLogUtils.e(TAG7, "setDisplayMode(),get height and width failed.");
                }
            }
        } else if (maxWidth != DEFAULT_MAX_WIDTH) {
            ResolutionUtils.getInstance().enable(this, maxWidth);
        } else {
            ResolutionUtils.getInstance().disable();
        }
    }

    /**
     * Starts the host package's web-app service and passes this activity's id, the package URL and
     * the hash-check flag; loadApp passes false for the flag.
     */
    private void startWebAppService(String packageUrl, boolean isNeedCheckHash) {
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(QuickAppManager.getHostPackageName(), "com.huawei.hbs2.framework.HbsWebAppService"));
        serviceIntent.setAction("com.huawei.hbs2.framework.START_SERVICE");
        serviceIntent.putExtra("activity_id", String.valueOf(activityId));
        serviceIntent.putExtra("packageUrl", packageUrl);
        serviceIntent.putExtra("need_check_hash", isNeedCheckHash);
        startService(serviceIntent);
    }

    @Override
    public void loadApp(boolean makeIndexUrl) {
        // pendingDebugStart is cleared here, so the service starts at most once per parseIntent;
        // the base load runs in every case.
        if (pendingDebugStart && makeIndexUrl) {
            pendingDebugStart = false;
            startWebAppService(loaderInfo.getPackageUrl(), false);
        }
        super.loadApp(makeIndexUrl);
    }

    @Override
    public void onPause() {
        // reportPauseEvent also requires debug mode 2, so outside it this check has no effect.
        if (System.currentTimeMillis() - lastReportTime < 4000) {
            reportPauseEvent();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPageShown() {
        if (appInfo != null) {
            // An empty scene counts as "fastapp". Web apps get the full-screen background, padding
            // and a timing report keyed by the stat id. Every other scene reports page events for
            // the current instance, and both measure from startTime to now. Without appInfo
            // nothing is reported, but super still runs.
            String appType = TextUtils.isEmpty(appInfo.getScene()) ? "fastapp" : appInfo.getScene();
            FastLogUtils.d(TAG7, appType);
            if (TextUtils.equals(appType, "webapp")) {
                setFullScreenBackground();
                ResolutionUtils.getInstance().applyPadding(this);
                DevEventReporter.reportEventTimingForPage(loadType2, appInfo.getStat().getId(), reportPageId, startTime, System.currentTimeMillis());
            } else {
                DevEventReporter.reportPageEvent(loadType2, getInstance(), reportPageId, startTime, System.currentTimeMillis());
            }
        }
        super.onPageShown();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The action bar is hidden and the layout sized first. In card mode the bar stays hidden
        // and the overflow menu is hidden. Otherwise a FastSdkInstance's page config may show both
        // again. Padding is applied before the base class runs.
        ActionBar actionBar = hideActionBar();
        boolean layoutIndex = cardMode;
        adjustLayoutSize(view);
        if (layoutIndex) {
            if (actionBar != null && actionBar.isShowing()) {
                actionBar.hide();
            }
            if (overflowMenu != null) {
                overflowMenu.setVisibility(View.GONE);
            }
        } else if (instance instanceof FastSdkInstance) {
            PageConfig config = ((FastSdkInstance) instance).getRenderHelper();
            if (config.isTitleBarVisible() && actionBar != null && !actionBar.isShowing()) {
                actionBar.show();
            }
            if (config.hasMenu() && overflowMenu != null) {
                overflowMenu.setVisibility(View.VISIBLE);
            }
        }
        ResolutionUtils.getInstance().applyPadding(this);
        super.onViewCreated(instance, view);
    }

    /**
     * Counterpart of registerFinishReceiver, called from onDestroy.
     */
    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    /**
     * Shows the load error page with a message matching the error code.
     *
     * @param errorCode Error type
     * @param text      Text view that displays the error information
     */
    @Override
    protected void hideActionBarView(int errorCode, TextView text) {
        int messageId;
        // Codes 4 and 10003 get their own messages and any other code gets the retry message. The
        // error page is shown before the text is set, and a null TextView only skips the text.
        switch (errorCode) {
            case 4:
                messageId = R.string.loader_cer_error;
                break;
            case 10003:
                messageId = com.alibaba.weex.R.string.open_failed_invalid_process_mode;
                break;
            default:
                messageId = R.string.fastapp_unopen_retry;
                break;
        }
        String message = getString(messageId);
        showLoadErrorPage();
        if (text != null) {
            text.setText(message);
        }
    }

    @Override
    protected boolean interceptLoadSuccess(RoutePageInfo pageResult, RpkAppInfo info) {
        if (info != null) {
            if (info.isReady()) {
                // Limit region
                if (FastAppPreferences.getInstance(this).getInt("key_loader_region", 0) != 0) {
                    Toast.makeText(this, com.alibaba.weex.R.string.service_not_available, Toast.LENGTH_LONG).show();
                    finish();
                    return false;
                }

                // The stored model defaults to the review value, so NearbyReviewActivity is chosen
                // unless the preference holds a different string.
                String pluginModel = FastAppPreferences.getInstance(this).getString("key_loader_plugin_run_model", getString(R.string.plugin_model_review));
                Class<?> targetClass = pluginModel.equals(getString(R.string.plugin_model_review)) ? NearbyReviewActivity.class : PluginLoaderActivity.class;
                Intent intent = new Intent(this, targetClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("appPath", info.getAppId());
                startActivity(intent);
                finish();
                return true;
            }

            if ("fastgame".equals(info.getScene())) {
                // A "fastgame" scene turns off the scaling that applyDisplayResolution may have
                // enabled.
                ResolutionUtils.getInstance().disable();
            }

            this.cardMode = pageResult.isCardMode();
            // Outside card mode a failed icon-path check only shows a toast, and loading
            // continues.
            if (!cardMode && !SubPackageUtils.checkAppIconPath(info.getCertHash(), info.getDataMap())) {
                Toast.makeText(this, "App icon cannot use file of subpackage!", Toast.LENGTH_LONG).show();
            }
            FastAppRegistry
                    .setRestrictionLevel(cardMode ? FastAppRegistry.RestrictionLevel.RESTRICTION
                            : FastAppRegistry.RestrictionLevel.NORMAL);

            boolean reload = loaderInfo.getDebugMode() == 2 && WXEnvironment.sDebugServerConnectable;
            FastLogUtils.d(TAG7, "init WXEngine use:" + (System.currentTimeMillis() - engineInitTime) + "ms");
            // add into debug mode
            if (reload) {
                if (!info.isDebug()) {
                    RemoteDebugConfig.clearRemoteDebug();
                    WXSDKEngine.reload();
                    FastLogUtils.print2Ide(Log.ERROR, "Rpk is not debug version!");
                    return true;
                }
                // DOM native mode is on only for the "webapp" scene.
                DOM.setNativeMode("webapp".equals(info.getScene()));
            }
        }

        return super.interceptLoadSuccess(pageResult, info);
    }

    @Override
    protected void onPlatformVersionLow(final RpkAppInfo info) {
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(AbstractRpkLoaderActivity.this);
        builder.setMessage(R.string.dialog_exception_message).setPositiveButton(
                com.alibaba.weex.R.string.delete_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchApp(info.getAppPath());
                    }
                }).setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
