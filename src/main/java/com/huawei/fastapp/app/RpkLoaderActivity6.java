/*
 * Abstract loader activity that turns its launch intent into routing, debug and resolution
 * settings, then adapts the layout and reports load time as the app renders. In onCreate it
 * records the start time, runs base setup and the onPrepare hook, and connects to the service. It
 * then runs handleIntent, which fills the static RouterUtils state and calls applyResolution, and
 * after that requests storage permission. The permission result starts the rpk service for debug
 * modes 1 and 2. checkAppInfo may redirect or reload instead of loading and sets hasWidget, which
 * createRenderParams, onViewCreated and applyLayoutMode later read. The fields loadMode, debugIp,
 * debugPort, pendingDebugLoad and startTime are shared across these callbacks.
 */
package com.huawei.fastapp.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.PageInfo;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.card.manager.AppLoadListener;
import com.huawei.fastapp.app.card.manager.AppLoaderManager;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.management.ui.NearbyReviewActivity;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.util.ResolutionUtils;
import com.huawei.fastapp.devtools.inspector.protocol.module.DOM;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.fastapp.runtime.FastRenderContainer;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.runtime.WindowConfig;
import com.huawei.fastapp.utils.AppUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.SubPackageChecker;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RpkLoaderActivity6 extends BaseLoaderActivity {

    private static final String LOG_TAG = "RpkLoaderActivity";

    public static final String DEBUG_PORT_KEY = "debugport";
    public static final String SERVER_IP_KEY = "serverip";
    public static final String DEBUG_MODE_KEY = "debugmode";
    public static final String MAX_WIDTH_KEY = "maxwidth";
    public static final String RPK_PATH_KEY = "rpkpath";
    public static final String PACKAGE_NAME_KEY = "packagename";
    public static final String RPK_LOAD_PACKAGE_KEY = "rpk_load_package";
    public static final String URI_KEY = "uri";
    public static final String PARAMS_KEY = "params";

    public static final String RESTART_ACTION = "ACTION_RESTART_RPK_LOADER";

    public static final String DEBUG_PROXY_URL_FORMAT = "ws://%s:%d/debugProxy/native";

    private static final String LOCALHOST = "127.0.0.1";

    private static final int DEFAULT_DEBUG_PORT = 8088;

    /**
     * Serves both as the default max width and as its cap. A max width equal to it turns
     * resolution scaling off in applyResolution.
     */
    private static final int DEFAULT_MAX_WIDTH = 750;

    /**
     * Anchored at both ends, so the whole value must be digits, "*", digits, such as "720*1280".
     * Spaces or an "x" separator fail the match.
     */
    private static final Pattern RESOLUTION_PATTERN = Pattern.compile("^\\d+\\*\\d+$");

    /**
     * Set only for debug modes 1 and 2, from preferences. Otherwise it stays 0, and debugIp stays
     * null.
     */
    protected int debugPort;

    protected String debugIp;

    /**
     * Taken before super.onCreate, so the reported load time also covers base activity setup.
     */
    private long startTime;

    /**
     * Reported as-is in onRenderReady. It stays "003" unless handleIntent sees debug mode 1 or 2,
     * which switches it to "002".
     */
    private String loadMode = "003";
    private int debugMode = 0;
    /**
     * Set by handleIntent for debug modes 1 and 2. It is cleared only when a granted permission
     * result starts the rpk service.
     */
    private boolean pendingDebugLoad = false;

    /**
     * Returns the first child of the window's content frame. It returns null, after logging, when
     * that frame is not a ViewGroup or has no children, and callers then skip all background and
     * size changes.
     */
    private @Nullable
    View findRootView() {
        // 获取根视图
        View rootView = null;
        View content = getWindow().getDecorView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            rootView = ((ViewGroup) content).getChildAt(0);
            if (rootView == null) {
                FastAppLog.error(LOG_TAG, "rootView is null");
                return null;
            }
        } else {
            FastAppLog.error(LOG_TAG, "content cannot cast ViewGroup");
            return null;
        }
        return rootView;
    }

    // Shows or hides the webapp background depending on the resolution mode
    private void updateBackground() {
        View rootView = findRootView();
        if (rootView == null) {
            return;
        }
        // A white container on a gray root is shown only while ResolutionUtils is enabled;
        // otherwise both are transparent. The container height is reset to MATCH_PARENT in either
        // case.
        if (ResolutionUtils.getInstance().isEnabled()) {
            // webapp background display
            getContainer().setBackgroundColor(Color.WHITE);
            rootView.setBackgroundColor(Color.GRAY);
        } else {
            // webapp background hidden
            getContainer().setBackgroundColor(Color.TRANSPARENT);
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
        getContainer().getLayoutParams().height = LayoutParams.MATCH_PARENT;
    }

    /**
     * Order matters. It sets debug mode and launch type -1 first, then uri and params, then the
     * mode-specific routing, and finally the resolution, which is applied for every mode.
     */
    private void handleIntent(Intent intent) {
        // intent param
        debugMode = intent.getIntExtra(DEBUG_MODE_KEY, 0);
        FastAppLog.debug(LOG_TAG, "debugmode:" + debugMode);

        RouterUtils.setDebugMode(debugMode);
        RouterUtils.setLaunchType(-1);

        String uri = intent.getStringExtra(URI_KEY);
        String params = intent.getStringExtra(PARAMS_KEY);
        // A missing or empty uri leaves whatever uri RouterUtils already held.
        if (!TextUtils.isEmpty(uri)) {
            RouterUtils.setUri(uri);
        }
        if (!TextUtils.isEmpty(params)) {
            // The params extra arrives URL-encoded and is decoded before parsing. For example,
            // "%7B%22a%22%3A1%7D" becomes {"a":1}.
            params = Uri.decode(params);
            FastAppLog.debug(LOG_TAG, "paramsString is " + params);
            try {
                JSONObject json = JSON.parseObject(params);
                RouterUtils.setParams(json);
            } catch (JSONException e) {
                FastAppLog.error(LOG_TAG, "parse param failed.");
            }
        }
        // Modes 1 and 2 load a local rpk through the debug server, and modes 3 and 4 route by
        // package name. Any other value falls through to the plain launch path.
        switch (debugMode) {
            case 1:
            case 2:
                loadMode = "002";
                String rpkPath = intent.getStringExtra(RPK_PATH_KEY);
                RouterUtils.setRpkPath(rpkPath);
                RouterUtils.setDebugEnabled(true);
                // get debugip and debugport from shared preference, with default value.
                debugPort = FastAppPreferences.getInstance(getApplicationContext())
                        .getInt("debug_port", DEFAULT_DEBUG_PORT);

                debugIp = FastAppPreferences.getInstance(getApplicationContext())
                        .getString("debug_ip", LOCALHOST);

                // Loading waits for the storage permission result, so the rpk service is not
                // started here.
                pendingDebugLoad = true;
                break;

            case 3:
            case 4:
                String packageName = intent.getStringExtra(PACKAGE_NAME_KEY);
                RouterUtils.setPackageName(packageName);
                RouterUtils.setDebugEnabled(true);
                break;

            default:
                String oldrpkpath = intent.getStringExtra(RPK_LOAD_PACKAGE_KEY);
                // A package name already held by RouterUtils wins. The intent value only fills a
                // gap.
                if (null == RouterUtils.getPackageName()) {
                    RouterUtils.setPackageName(oldrpkpath);
                }
                break;
        }

        applyResolution(intent);
    }

    /**
     * 应用自定义分辨率或maxwidth参数
     *
     * @param intent intent
     */
    private void applyResolution(Intent intent) {
        int maxWidth = getMaxWidth(intent);
        boolean isCustomResolution = FastAppPreferences.getInstance(getApplicationContext()).getBoolean(
                "custom_resolution_switch", false);
        String customResolution = FastAppPreferences.getInstance(getApplicationContext()).getString(
                "custom_resolution_settings", null);

        // A custom resolution applies only when the switch is on and a value is stored. A stored
        // value that fails the pattern changes nothing, leaving ResolutionUtils in its previous
        // state.
        if (isCustomResolution && customResolution != null) {
            Matcher matcher = RESOLUTION_PATTERN.matcher(customResolution);
            if (matcher.find()) {
                String[] split = customResolution.split("\\*");
                // Given "720*1280", the width is 720 and the height is 1280. A digit run too long
                // for an int makes parseInt throw NumberFormatException.
                int desiredWidth = Integer.parseInt(split[0]);
                int desiredHeight = Integer.parseInt(split[1]);
                ResolutionUtils.getInstance().setResolution(this, desiredWidth, desiredHeight, maxWidth);
            }
        } else {
            // maxWidth has already been clamped by getMaxWidth, so 750 means there was no usable
            // request and scaling is disabled. A value such as 360 initialises scaling at 360.
            if (maxWidth != DEFAULT_MAX_WIDTH) {
                ResolutionUtils.getInstance().init(this, maxWidth);
            } else {
                ResolutionUtils.getInstance().disable();
            }
        }
    }

    /**
     * Runs on TaskExecutor. It looks up an installed app by the given string and hands it to
     * AppLoaderManager, whose finish callback closes this activity. If nothing is found, nothing
     * happens and the activity stays open.
     */
    private void loadAppInfo(String appName) {
        final String appStr = appName;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                FastAppDbManager dbManager = new FastAppDbManager(getApplicationContext());
                AppInfo appInfo = dbManager.getInstalledAppByName(appStr);
                if (appInfo != null) {
                    AppLoaderManager.getInstance().load(RpkLoaderActivity6.this, appInfo,
                            new AppLoadListener() {
                                @Override
                                public boolean onFinished(String appPath) {
                                    finish();
                                    return false;
                                }

                                @Override
                                public boolean onListFinished(List<AppInfo> infoList) {
                                    return false;
                                }
                            });
                }
            }
        };
        TaskExecutor.getInstance().submit(task);
    }

    /**
     * Writes static WXEnvironment state. Once sDebugServerConnectable is true, the debugable test
     * in checkAppInfo stays false, so the remote-debug reload happens at most once.
     */
    protected static void setRemoteDebugUrl(String sRemoteDebugProxyUrl) {
        WXEnvironment.sRemoteDebugProxyUrl = sRemoteDebugProxyUrl;
        WXEnvironment.sDebugServerConnectable = true;
    }

    /**
     * Reports load time only when appInfo is set, treating an empty app type as "fastapp". Webapps
     * also get background and center padding and report under their certificate id.
     */
    @Override
    protected void onRenderReady() {

        if (appInfo != null) {
            String appType = "fastapp";
            if (!TextUtils.isEmpty(appInfo.getAppType())) {
                appType = appInfo.getAppType();
            }
            FastAppLog.debug(LOG_TAG, appType);
            // background
            if (TextUtils.equals(appType, "webapp")) {
                updateBackground();
                ResolutionUtils.getInstance().applyCenterPadding(this);
                AppUtils.reportWebAppLoadTime(loadMode,
                        appInfo.getCertificate().getId(), pageId, startTime,
                        System.currentTimeMillis());
            } else {
                AppUtils.reportAppLoadTime(loadMode, getInstance(),
                        pageId, startTime, System.currentTimeMillis());
            }
        }
        // The end time is taken before this call, so the reported duration excludes base render
        // handling.
        super.onRenderReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken from the subclass's getInstanceId and assigned before super.onCreate, so it is
        // already set during base creation.
        packageName = getInstanceId();
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        super.initViews();
        onPrepare();
        // The same activityId string is later sent as the "activity_id" extra in startRpkService.
        connectToService(String.valueOf(activityId));
        activity = this;
        Intent intent = getIntent();

        // A null or invalid intent finishes the activity at once, with no routing and no
        // permission request.
        if (intent != null && !IntentUtils.isInvalid(intent)) {
            handleIntent(intent);
            // Requested after handleIntent, so pendingDebugLoad is already set when the result
            // arrives.
            requestStoragePermission();
        } else {
            FastAppLog.error(LOG_TAG, "err parameter! finish!");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Widget mode hides the action bar and the nav bar. Page mode only ever shows them: the action
     * bar when the window config enables it, the nav bar when the config is immersive. Center
     * padding is applied in both modes.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        ActionBar displayActionBar = getSupportActionBar();
        if (hasWidget) {
            applyLayoutMode(view);
            // widget do not show action bar
            if (displayActionBar != null && displayActionBar.isShowing()) {
                displayActionBar.hide();
            }
            if (navBarView != null) {
                navBarView.setVisibility(View.GONE);
            }
        } else {
            applyLayoutMode(view);

            // Window Config: action bar
            if (instance instanceof FastSDKInstance) {
                WindowConfig config = ((FastSDKInstance) instance).getExtraState();
                if (config.getEnabled() && displayActionBar != null && !displayActionBar.isShowing()) {
                    displayActionBar.show();
                }

                if (config.getImmersive()) {
                    if (navBarView != null) {
                        navBarView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        ResolutionUtils.getInstance().applyCenterPadding(this);

        super.onViewCreated(instance, view);
    }

    /**
     * Holds exactly one flag, "cardCreate" for widgets or "appCreate" otherwise. hasWidget must
     * already be set by checkAppInfo.
     */
    @Override
    protected java.util.Map<String, Object> createRenderParams() {
        FastAppLog.info(LOG_TAG, "buildCustomRenderOptions : " + hasWidget);

        Map<String, Object> options = new HashMap<>(1);
        if (hasWidget) {
            options.put("cardCreate", true);
        } else {
            options.put("appCreate", true);
        }
        return options;
    }

    /**
     * Returns true when it redirected or started a debug reload, and false when it finished the
     * activity. Otherwise the base class decides.
     */
    @Override
    protected boolean checkAppInfo(PageInfo pageInfo, FastAppInfo appInfo) {
        if (appInfo != null) {
            // Installed apps never reach the base check. A nonzero region preference shows a toast
            // and finishes. Otherwise the app id is sent as "appPath" to NearbyReviewActivity when
            // the run-model preference equals the review model, which is also its default, and to
            // PluginLoaderActivity when it does not.
            if (appInfo.isInstalled()) {
                if (FastAppPreferences.getInstance(this)
                        .getInt("key_loader_region", 0)
                        != 0) {
                    Toast.makeText(this, R.string.service_not_available, Toast.LENGTH_LONG).show();
                    finish();
                    return false;
                } else {
                    Class runClass = FastAppPreferences.getInstance(this).getString(
                            "key_loader_plugin_run_model", getString(R.string.plugin_model_review)).equals(
                            getString(R.string.plugin_model_review)) ? NearbyReviewActivity.class : PluginLoaderActivity.class;
                    Intent intent = new Intent(this, runClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("appPath", appInfo.getAppId());
                    startActivity(intent);
                    finish();
                    return true;
                }
            }
            // Games never get resolution scaling, whatever maxwidth the intent carried.
            if ("fastgame".equals(appInfo.getAppType())) {
                ResolutionUtils.getInstance().disable();
            }
            hasWidget = pageInfo.isWidget();
            // The icon check only warns, and loading continues.
            if (!hasWidget && !SubPackageChecker.checkIconPath(appInfo.getAppFolder(), appInfo.getHeaders())) {
                Toast.makeText(this, "App icon cannot use file of subpackage!", Toast.LENGTH_LONG).show();
            }
            // True only in debug mode 2 and only before the remote-debug URL has been set. Mode 1
            // never takes this path.
            final boolean debugable = RouterUtils.getDebugMode() == 2
                    && !WXEnvironment.sDebugServerConnectable;
            if (debugable) {
                FastAppLog.debugMessage("debugable == true");
                // Only a force-update rpk sets up the debug proxy and reloads the engine. Any
                // other rpk logs an error to the JS log and continues through the base check.
                if (appInfo.isForceUpdate()) {
                    DOM.setNativeMode("webapp".equals(appInfo.getAppType()));
                    setRemoteDebugUrl(
                            String.format(Locale.ROOT, DEBUG_PROXY_URL_FORMAT, debugIp, debugPort));
                    WXSDKEngine.reload();
                    return true;
                } else {
                    FastAppLog.logJs(Log.ERROR, "Rpk is not debug version!");
                }
            }
        }
        return super.checkAppInfo(pageInfo, appInfo);
    }

    /**
     * 获取最大宽度，不大于750
     *
     * @param intent intent
     * @return 最大宽度
     */
    private int getMaxWidth(Intent intent) {
        // A value at or below 0, or at or above 750, becomes 750. For example, 0 or 1000 give 750,
        // while 480 stays 480.
        int maxWidth = intent.getIntExtra(MAX_WIDTH_KEY, DEFAULT_MAX_WIDTH);
        if (maxWidth <= 0 || maxWidth >= DEFAULT_MAX_WIDTH) {
            return DEFAULT_MAX_WIDTH;
        }
        return maxWidth;
    }

    @NotNull
    public abstract String getInstanceId();

    // Hook for subclasses, called before the intent is handled
    protected void onPrepare() {
    }

    /**
     * The service starts once, and only on a granted result. A refusal leaves pendingDebugLoad
     * set, so a later grant still starts it.
     */
    @Override
    protected void onPermissionResult(boolean isPermit) {
        if (pendingDebugLoad && isPermit) {
            pendingDebugLoad = false;
            startRpkService(RouterUtils.getRpkPath(), false);
        }
        super.onPermissionResult(isPermit);
    }

    private void startRpkService(String packageUrl, boolean needInternetCheck) {
        Intent intent = new Intent();
        // Targets the host package's own service component. needInternetCheck travels as
        // "need_check_hash".
        intent.setComponent(
                new ComponentName(getPackageName(), "com.huawei.hbs2.framework.HbsWebAppService"));

        intent.setAction("com.huawei.hbs2.framework.START_SERVICE");
        intent.putExtra("activity_id", String.valueOf(activityId));
        intent.putExtra("packageUrl", packageUrl);

        intent.putExtra("need_check_hash", needInternetCheck);

        startService(intent);
    }

    /**
     * Error code 4 shows the certificate message and 10003 the process-mode message, while any
     * other code shows the retry text. The error view is shown even when loadingTextView is null.
     */
    @Override
    protected void onLoadError(int errorCode, TextView loadingTextView) {
        String errorTip;
        switch (errorCode) {
            case 4:
                errorTip = getString(R.string.loader_cer_error);
                break;
            case 10003:
                errorTip = getString(R.string.open_failed_invalid_process_mode);
                break;
            default:
                errorTip = getString(R.string.fastapp_unopen_retry);
                break;
        }
        showLoadError();
        if (loadingTextView != null) {
            loadingTextView.setText(errorTip);
        }
    }

    /**
     * Sizes the container and render views for widget or full-page mode.
     */
    private void applyLayoutMode(View view) {
        // 获取根视图
        View rootView = findRootView();
        // A widget gets a white container on a gray root, wrap-content sizing, and a render max
        // width scaled from 750. A full page gets MATCH_PARENT height with the same background
        // rule as updateBackground.
        if (rootView == null) {
            return;
        }
        int height;
        if (hasWidget) {
            // 如果是小组件，应该适应内部大小
            getContainer().setBackgroundColor(Color.WHITE);
            rootView.setBackgroundColor(Color.GRAY);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int cardwidth = metrics.widthPixels;
            getContainer().getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            if (view instanceof FastRenderContainer) {
                int maxWidthPx = ResolutionUtils.getInstance().scaleHeight(this, DEFAULT_MAX_WIDTH);
                ((FastRenderContainer) view).setMaxWidth(maxWidthPx);
            }
            height = LayoutParams.WRAP_CONTENT;
        } else {
            if (ResolutionUtils.getInstance().isEnabled()) {
                // webapp background display
                getContainer().setBackgroundColor(Color.WHITE);
                rootView.setBackgroundColor(Color.GRAY);
            } else {
                // webapp background hidden
                getContainer().setBackgroundColor(Color.TRANSPARENT);
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
            height = LayoutParams.MATCH_PARENT;
        }

        // The chosen height goes to the container, the render view, its first child and that
        // child's first child. So view must be a ViewGroup, and when its first child is a
        // ViewGroup that child needs a first child of its own.
        getContainer().getLayoutParams().height = height;
        view.getLayoutParams().height = height;

        View childAt = ((ViewGroup) view).getChildAt(0);
        if (childAt instanceof ViewGroup) {
            View gestureBindingView = ((ViewGroup) childAt).getChildAt(0);
            childAt.getLayoutParams().height = height;
            gestureBindingView.getLayoutParams().height = height;
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so the user must choose. Delete
     * runs loadAppInfo in the background, which closes the activity once loading finishes, and
     * cancel finishes at once.
     */
    @Override
    protected void showExceptionDialog(FastAppInfo exceptionAppInfo) {
        AlertDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setMessage(R.string.dialog_exception_message)
                .setPositiveButton(R.string.delete_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadAppInfo(exceptionAppInfo.getAppVersion());
                    }
                }).setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        AlertDialog creditDialog = builder.create();
        creditDialog.setCanceledOnTouchOutside(false);
        creditDialog.setCancelable(false);
        creditDialog.show();
    }
}
