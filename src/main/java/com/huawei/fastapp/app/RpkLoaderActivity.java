/*
 * Activity that loads an rpk package into a rendering instance, set up from the extras of its
 * launching intent. onCreate records the start time and registers the restart receiver and the
 * activity. It then checks the intent, and parseIntent copies the debug mode, uri, params, rpk
 * path or package name and debug server address into loadParams. initResolution sets the page
 * width or resolution before startLoad begins the load. The overridden hooks adjust that load:
 * interceptLoad handles plugins, card mode and debug proxy setup. loadMainPage applies the
 * orientation preference, onViewCreated resizes the views, onRenderSuccess reports timing and
 * onLoadFinished starts the debug service once.
 */
package com.huawei.fastapp.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.model.AppInfo;
import com.huawei.fastapp.app.model.LoadParams;
import com.huawei.fastapp.app.model.OrientationConfig;
import com.huawei.fastapp.app.style.PageStyleManager;
import com.huawei.fastapp.app.storage.preferences.AppPreferences;
import com.huawei.fastapp.core.AppManager;
import com.huawei.fastapp.core.DebugInstance;
import com.huawei.fastapp.core.MaxWidthView;
import com.huawei.fastapp.core.RenderOptions;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.LoaderLogger;
import com.huawei.fastapp.utils.PageStatistics;
import com.huawei.fastapp.utils.SubPackageChecker;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RpkLoaderActivity extends BaseLoaderActivity {
    public static final String EXTRA_RPK_LOAD_PACKAGE = "rpk_load_package";
    public static final String EXTRA_DEBUG_PORT = "debugport";
    public static final String EXTRA_SERVER_IP = "serverip";
    public static final String EXTRA_DEBUG_MODE = "debugmode";
    public static final String EXTRA_MAX_WIDTH = "maxwidth";
    public static final String EXTRA_RPK_PATH = "rpkpath";
    public static final String EXTRA_PACKAGE_NAME = "packagename";
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_RESOLUTION = "resolution";
    /**
     * Heard only through LocalBroadcastManager, so only broadcasts from inside this app's process
     * reach restartReceiver.
     */
    public static final String ACTION_RESTART_RPK_LOADER = "ACTION_RESTART_RPK_LOADER";
    /**
     * Filled in interceptLoad with serverIp and then debugPort, using Locale.ROOT so the port
     * digits do not depend on the device locale.
     */
    public static final String DEBUG_PROXY_URL_FORMAT = "ws://%s:%d/debugProxy/native";
    private static final String TAG = "RpkLoaderActivity";
    private static final String DEFAULT_SERVER_IP = "127.0.0.1";
    private static final int DEFAULT_DEBUG_PORT = 8088;
    /**
     * Serves both as the default and as the upper limit of the max width read from the intent.
     */
    private static final int DEFAULT_MAX_WIDTH = 750;
    /**
     * resolution pattern.
     */
    private static final Pattern RESOLUTION_PATTERN = Pattern.compile("^\\d+\\*\\d+$");
    private int debugPort = DEFAULT_DEBUG_PORT;
    private String serverIp = DEFAULT_SERVER_IP;

    /**
     * Set in interceptLoad from params.isCard(); read by resetViewLayout, buildCustomRenderOptions
     * and onViewCreated.
     */
    private boolean isCardMode = false;
    private long startTime;
    /**
     * "003" unless parseIntent sees debug mode 1 or 2, which switch it to "002"; passed to
     * PageStatistics.reportLoad.
     */
    private String loadMode = "003";
    private BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        // Destroys the running app by its package name before finishing, so the next launch loads
        // it again.
        @Override
        public void onReceive(Context context, Intent intent) {
            LoaderLogger.info(TAG,"restartReceiver onReceive");
            if (loadParams != null) {
                LoaderLogger.info(TAG,"destroyApp : " + loadParams.getPackageName());
                AppManager.getInstance().destroyApp(loadParams.getPackageName());
            }
            finish();
        }
    };

    /**
     * Set for debug modes 1 and 2 and cleared on the first complete load, so the debug service
     * starts at most once per activity.
     */
    private boolean needStartDebugService = false;

    /**
     * Copy params from intent to loadParams.
     *
     * @param intent which carrying params
     */
    private void parseIntent(Intent intent) {
        // An absent extra gives 0, which takes the final else branch below.
        int debugMode = intent.getIntExtra(EXTRA_DEBUG_MODE, 0);
        loadParams.setDebugMode(debugMode);

        loadParams.setSourceType(-1);
        String uriString = intent.getStringExtra(EXTRA_URI);
        String paramsString = intent.getStringExtra(EXTRA_PARAMS);
        if (!TextUtils.isEmpty(uriString)) {
            loadParams.setUri(uriString);
        }
        if (!TextUtils.isEmpty(paramsString)) {
            // The extra is URL-decoded before JSON parsing; a parse failure is only logged and
            // leaves the params unset.
            String paramsUnicodeString = Uri.decode(paramsString);
            LoaderLogger.debug(TAG, "paramsString is " + paramsUnicodeString);
            try {
                JSONObject jsonObject = JSON.parseObject(paramsUnicodeString);
                loadParams.setParams(jsonObject);
            } catch (Exception e) {
                LoaderLogger.error(TAG, "parse param failed.");
            }
        }

        // Modes 1 and 2 load the rpk from a path and connect to the debug server
        if ((debugMode == 2) || (debugMode == 1)) {
            loadMode = "002";
            final String rpkPath = intent.getStringExtra(EXTRA_RPK_PATH);
            loadParams.setRpkPath(rpkPath);
            loadParams.setVerifySignature(false);
            debugPort = intent.getIntExtra(EXTRA_DEBUG_PORT, DEFAULT_DEBUG_PORT);
            String serverIp = intent.getStringExtra(EXTRA_SERVER_IP);
            if (!TextUtils.isEmpty(serverIp)) {
                this.serverIp = serverIp;
            }
            needStartDebugService = true;
        } else if (debugMode == 3) {
            final String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            loadParams.setPackageName(packageName);
            loadParams.setVerifySignature(false);
        } else {
            // In every other mode this extra is used only when loadParams has no package name yet.
            final String packageName = intent.getStringExtra(EXTRA_RPK_LOAD_PACKAGE);
            if (loadParams.getPackageName() == null) {
                loadParams.setPackageName(packageName);
            }
        }
        // Runs for every mode, after the mode-specific fields are set.
        initResolution(intent);
    }

    private void resetViewLayout(View container) {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT; card mode replaces it with
        // WRAP_CONTENT.
        int heightRemeasureMode = -1;
        ViewGroup.LayoutParams params;
        // windowLayout gets a gray backdrop in card or custom-resolution mode so the white
        // container stands apart; otherwise both are transparent.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View windowLayout = decorView.getChildAt(0);

        if (isCardMode) {
            if (container instanceof MaxWidthView) {
                MaxWidthView maxWidthView = (MaxWidthView) container;
                int maxWidth = PageStyleManager.getInstance().getMaxWidth(this,DEFAULT_MAX_WIDTH);
                maxWidthView.setMaxWidth(maxWidth);
            }
            heightRemeasureMode = ViewGroup.LayoutParams.WRAP_CONTENT;
            params = getContainer().getLayoutParams();
            // In card mode the container's width also wraps its content.
            params.width = heightRemeasureMode;
            getContainer().setBackgroundColor(Color.WHITE);
            windowLayout.setBackgroundColor(Color.GRAY);
        } else if (PageStyleManager.getInstance().isCustomResolution()) {
            getContainer().setBackgroundColor(Color.WHITE);
            windowLayout.setBackgroundColor(Color.GRAY);
        } else {
            getContainer().setBackgroundColor(Color.TRANSPARENT);
            windowLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        params = getContainer().getLayoutParams();
        params.height = heightRemeasureMode;

        container.getLayoutParams().height = heightRemeasureMode;

        // The height is also reset on the first two levels of nested children
        View scrollView = (ViewGroup) container;
        View animationlLayoutRpk = ((ViewGroup) scrollView).getChildAt(0);
        View webView = ((ViewGroup) animationlLayoutRpk).getChildAt(0);
        animationlLayoutRpk.getLayoutParams().height = heightRemeasureMode;
        webView.getLayoutParams().height = heightRemeasureMode;
    }

    private void startHbsService(String appId, boolean needCheckHash) {
        Intent intent = new Intent();
        // Targets the service by explicit component inside this app's own package; activity_id
        // lets it relate to this activity.
        intent.setComponent(new ComponentName(getPackageName(),
            "com.huawei.hbs2.framework.HbsWebAppService"));
        intent.setAction("com.huawei.hbs2.framework.START_SERVICE");
        intent.putExtra("activity_id", String.valueOf(activityId));
        intent.putExtra("packageUrl", appId);
        intent.putExtra("need_check_hash", needCheckHash);
        startService(intent);
    }

    /**
     * Three cases: a switched-on custom setting in W*H form, a max width other than 750, or a
     * reset to defaults. For example, "1080*1920" gives setResolution(this, 1080, 1920,
     * maxWidthPhysical). A setting that does not match changes nothing, not even a reset.
     */
    private void initResolution(Intent intent) {
        int maxWidthPhysical = readMaxWidth(intent);

        final boolean hasCustomResolutionSwitch =
            AppPreferences.getInstance(getApplicationContext()).getBoolean("custom_resolution_switch", false);
        final String customResolutionSettings =
            AppPreferences.getInstance(getApplicationContext()).getString("custom_resolution_settings", (String) null);
        if (hasCustomResolutionSwitch && customResolutionSettings != null) {
            Matcher m = RESOLUTION_PATTERN.matcher(customResolutionSettings);
            if (m.find()) {
                String[] split = customResolutionSettings.split("\\*");
                int w = Integer.parseInt(split[0]);
                int h = Integer.parseInt(split[1]);
                PageStyleManager.getInstance().setResolution(this, w, h, maxWidthPhysical);
            }
        } else if (maxWidthPhysical != DEFAULT_MAX_WIDTH) {
            PageStyleManager.getInstance().setMaxWidth(this, maxWidthPhysical);
        } else {
            PageStyleManager.getInstance().reset();
        }
    }

    private int readMaxWidth(Intent intent) {
        int maxWidthPhysical = intent.getIntExtra(EXTRA_MAX_WIDTH, DEFAULT_MAX_WIDTH);
        // Clamps to 1..749 or the default; for example 600 stays 600, while 0, 750 and 800 all
        // become 750.
        if (maxWidthPhysical <= 0 || maxWidthPhysical >= DEFAULT_MAX_WIDTH) {
            maxWidthPhysical = DEFAULT_MAX_WIDTH;
        }
        return maxWidthPhysical;
    }

    private static void setDebugProxyUrl(String debugUrl) {
        // These are process-wide fields, so every later instance in the process sees this proxy.
        WXEnvironment.sRemoteDebugProxyUrl = debugUrl;
        WXEnvironment.sDebugServerConnectable = true;
    }

    private void registerRestartReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RESTART_RPK_LOADER);
        LocalBroadcastManager.getInstance(this).registerReceiver(restartReceiver, filter);
    }

    @Override
    protected void showLoadError(int errorCode,TextView errorView) {

        // Loading is hidden even when errorView is null.
        hideLoading();
        final String text;
        // Error code 4 shows the certificate message; every other code shows the retry message.
        if (errorCode == 4) {
            text = getString(com.alibaba.weex.R.string.loader_cer_error);
        } else {
            text = getString(com.alibaba.weex.R.string.fastapp_unopen_retry);
        }
        if (errorView != null) {
            errorView.setText(text);
        }
    }

    @Override
    protected void loadMainPage(OrientationConfig config,String initUrl) {
        // -1 and any unknown value keep the config's own orientation, because default shares the
        // -1 case.
        int retValue = AppPreferences.getInstance(getApplicationContext()).getInt("screen_orientation", -1);
        switch (retValue) {
            default:
            case -1:
                // do nothing, remain the default setting
                break;

            case 0:
                // set landscape orientation
                config.setOrientation("landscape");
                break;

            case 1:
                // set portrait orientation
                config.setOrientation("portrait");
                break;
        }
        super.loadMainPage(config,initUrl);
    }

    @Override
    protected void onLoadFinished(boolean isLoadComplete) {
        // Only debug modes 1 and 2 reach this, and only the first complete load; the rpk path goes
        // out as packageUrl with no hash check.
        if (needStartDebugService && isLoadComplete) {
            needStartDebugService = false;
            startHbsService(loadParams.getRpkPath(), false);
        }
        super.onLoadFinished(isLoadComplete);
    }

    @Override
    protected boolean interceptLoad(LoadParams params, AppInfo rpkInfo) {
        boolean ret = false;
        if (rpkInfo != null) {
            if (rpkInfo.isPlugin())  {
                Intent intent = new Intent(this, PluginLoaderActivity.class);
                intent.putExtra("appPath", rpkInfo.getAppPath());
                startActivity(intent);
                finish();
                return true;
            }

            if ("fastgame".equals(rpkInfo.getAppType())) {
                // Fast games drop any max width or resolution chosen in initResolution.
                PageStyleManager.getInstance().reset();
            }

            isCardMode = params.isCard();
            if (!isCardMode
                && !SubPackageChecker.isIconInMainPackage(rpkInfo.getIcon(), rpkInfo.getSubpackages())) {
                Toast.makeText(this, "App icon cannot use file of subpackage!", Toast.LENGTH_LONG).show();
            }

            // Only mode 2 connects the debugger here, and only once per process, because
            // setDebugProxyUrl sets sDebugServerConnectable.
            boolean debugable = loadParams.getDebugMode() == 2;
            if (debugable && !WXEnvironment.sDebugServerConnectable) {
                LoaderLogger.debug("debugable == true");
                if (rpkInfo.isDebugVersion()) {
                    setDebugProxyUrl(String.format(Locale.ROOT, DEBUG_PROXY_URL_FORMAT, serverIp, debugPort));
                    ret = true;
                    WXSDKEngine.reload();
                } else {
                    LoaderLogger.log(Log.ERROR, "Rpk is not debug version!");
                }
            }
        }
        return ret;
    }

    @Override
    protected void onRenderSuccess() {
        long firstRenderTime = System.currentTimeMillis();
        // Measures from the start time taken in onCreate to this first render.
        PageStatistics.reportLoad(loadMode, getInstance(), pageId, startTime, firstRenderTime);
        super.onRenderSuccess();
    }

    @Override
    protected Map<String, Object> buildCustomRenderOptions() {
        LoaderLogger.info(TAG, "buildCustomRenderOptions : " + isCardMode);
        Map<String, Object> customOptions = new HashMap<>();
        // Exactly one of the two creation flags is set, depending on card mode.
        if (isCardMode) {
            customOptions.put("cardCreate", true);
        } else {
            customOptions.put("appCreate", true);
        }
        return customOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        launcherName = "com.huawei.fastapp.app.launcher0";

        // Taken before super.onCreate so the load report includes the base class setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        super.initView();

        // Registered before the intent check; an early finish still unregisters it in onDestroy.
        registerRestartReceiver();

        registerActivity(String.valueOf(activityId));
        currentActivity = this;

        Intent intent = getIntent();
        // A missing intent or extras rejected by IntentUtils end the activity before any load
        // starts.
        if ((intent == null) || IntentUtils.hasInvalidExtras(intent)) {
            LoaderLogger.error(TAG, "err parameter! finish!");
            finish();
            return;
        }
        parseIntent(intent);

        startLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterActivity();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Both modes resize the views; card mode hides the menu, and a DebugInstance's render
        // options can make the page full screen or show the menu.
        if (isCardMode) {
            resetViewLayout(view);
            onCardViewCreated();
            if (menuView != null) {
                menuView.setVisibility(View.GONE);
            }
        } else {
            resetViewLayout(view);
            if (instance instanceof DebugInstance) {
                DebugInstance debugInstance = (DebugInstance) instance;
                RenderOptions options = debugInstance.getRenderOptions();
                if (options.isFullScreen()) {
                    enterFullScreen();
                }
                if (options.isMenuVisible()) {
                    if (menuView != null) {
                        menuView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Applied after the layout reset and before the base class handles the view.
        PageStyleManager.getInstance().apply(this);
        super.onViewCreated(instance, view);
    }
}
