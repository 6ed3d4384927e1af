/*
 * Exposes JS-callable ways to open web content: a custom tab in the browser package named by
 * BROWSER_NAME, a preload that binds that browser's custom tabs service and warms it up, and an
 * in-app WebViewActivity. loadCustomTabsUrl checks the instance, the context and the browser's
 * extension version, parses its JSON into a CustomTabsParam, then fills the builder through
 * assembleBuilder and the intent extras through assembleIntentExtra before launching.
 * preloadCustomTabsUrl binds the service; once it connects, the client is kept in mClient and
 * warmupAndLaunchUrl uses it through the lazily created session. loadUrl parses its JSON, rejects
 * schemes other than http and https, tries a scheme-less url as an inner page, and otherwise
 * starts WebViewActivity with an extras bundle. Results reach JS only through notifySuc and
 * notifyFail.
 */
package com.huawei.fastapp.api.module.webview;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.AppModule;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.DevEventReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewModule extends WXModule {

    private static final String TAG = "SystemWebViewModule";
    /**
     * Every custom tab intent, the version lookup and the service binding target this single
     * package; when it is not installed getCCTVersion returns 0 and loadCustomTabsUrl fails early.
     */
    private static final String BROWSER_NAME = "com.huawei.browser";

    // Extend keys.
    private static final String KEY_ALLOW_THIRD_PARTY_COOKIES = "allowthirdpartycookies";

    /**
     * Lower-case JSON key read by loadUrl; when it is absent the loading dialog defaults to shown.
     */
    private static final String KEY_SHOW_LOADING_DIALOG = "showloadingdialog";
    /**
     * These four keys label the extras put on the 'add to desk' menu intent, carrying the app's
     * title, package, path and icon from the page config.
     */
    private static final String INTENT_BUNDLE_KEY_RPK_LOADER_TITLE = "app_title";
    private static final String INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME = "rpk_load_package";
    private static final String INTENT_BUNDLE_KEY_RPK_LOADER_APP_PATH = "app_path";
    private static final String INTENT_BUNDLE_KEY_RPK_LOADER_ICON_URL = "app_icon_url";

    /**
     * Maps a launcher process name to the suffix of the transparent activity class that handles
     * the 'add to desk' item; for example the process ProcessUtils.LAUNCHER_2 selects the class
     * ending in "2", and any other process gets no menu item.
     */
    private static final Map<String, String> PROCESS_MAP = new HashMap<String, String>(6) {
        {
            put(ProcessUtils.LAUNCHER_0, "0");
            put(ProcessUtils.LAUNCHER_1, "1");
            put(ProcessUtils.LAUNCHER_2, "2");
            put(ProcessUtils.LAUNCHER_3, "3");
            put(ProcessUtils.LAUNCHER_4, "4");
            put(ProcessUtils.LAUNCHER_5, "5");
        }
    };

    /**
     * Maps the userAgent option to the integer sent in the browser's user agent extra; a name not
     * in this map yields null, and then no extra is sent.
     */
    private static final Map<String, Integer> UA_MAP = new HashMap<String, Integer>(4) {
        {
            put("ANDROID_MODE", 1);
            put("PC_MODE", 2);
            put("IPHONE_MODE", 3);
            put("PAD_MODE", 4);
        }
    };

    /**
     * Set when the custom tabs service connects, and cleared on disconnect or when the bind
     * request fails; getSession reads it.
     */
    private CustomTabsClient mClient;
    /**
     * Created lazily from mClient by getSession and reused while mClient stays set.
     */
    private CustomTabsSession mCustomTabsSession;

    /**
     * Only logs navigation events; an instance is passed to newSession so the session has a
     * callback.
     */
    private static class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            FastLogUtils.w(TAG, "onNavigationEvent: Code = " + navigationEvent);
        }

    }

    /**
     * Load specific URL with custom tabs of the browser.
     * Examples::
     * {
     * "url": "https://site.example",
     * "options": {
     * "addDefaultShareMenuItem": true,
     * "colorScheme": "COLOR_SCHEME_SYSTEM",
     * "enableUrlBarHiding": true,
     * "isOpenAdFilter": true,
     * "isOpenBlockTrackingCookies": true,
     * "launchFlag": "",
     * "showTitle": true,
     * "toolBarColor": "#aaa",
     * "whenAboutBlankClose": true,
     * "navigationBarColor": "#FFFFFF",
     * "userAgent":"ANDROID_MODE"
     * }
     * }<br>
     *
     * @param param    json with "url" and optional "options".
     * @param callback notified whether the url was launched.
     */
    @SuppressWarnings("unused")
    @JSMethod(promise = false)
    public void loadCustomTabsUrl(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "load custom url begin. ");
        if (TextUtils.isEmpty(param)) {
            FastLogUtils.e(TAG, "load custom url , param is null ");
            notifyFail("The param is null, please check.", callback);
            return;
        }
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "load custom url , mWXSDKInstance is null ");
            notifyFail("Load custom url , mWXSDKInstance is null.", callback);
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            FastLogUtils.e(TAG, "load custom url , context is null ");
            notifyFail("Load custom url , context is null.", callback);
            return;
        }
        // A version of 0 means the browser package is missing or declares no extension version in
        // its metadata; either way the tab is not opened.
        int cctVersion = getCCTVersion();
        if (cctVersion == 0) {
            FastLogUtils.e(TAG, "load custom url fail, can not find huawei browser.");
            notifyFail("Load url fail, can not find huawei browser.", callback);
            return;
        }
        // parseCustomTabsParam returns null when fastjson throws JSONException; a parsed object
        // with no url is rejected just below instead.
        CustomTabsParam customTabsParam = parseCustomTabsParam(param);
        if (customTabsParam == null) {
            FastLogUtils.e(TAG, "load custom url , param parse failed.");
            notifyFail("Parse options error, please check options.", callback);
            return;
        }
        // Whether the parameter is available.
        if (TextUtils.isEmpty(customTabsParam.url)) {
            notifyFail("The param of 'url' is null, please check.", callback);
            FastLogUtils.e(TAG, "url param parse is null ");
            return;
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        assembleBuilder(customTabsParam, builder);
        // The browser-specific keys are plain intent extras, so they are added to the built intent
        // after build().
        CustomTabsIntent customTabsIntent = builder.build();
        assembleIntentExtra(customTabsParam, customTabsIntent);
        // Pinning the package makes the tab open in that browser instead of letting the system
        // pick a handler.
        customTabsIntent.intent.setPackage(BROWSER_NAME);
        if (customTabsParam.newTask) {
            // setFlags replaces the intent's whole flag set with FLAG_ACTIVITY_NEW_TASK rather
            // than adding it to the flags already there.
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        customTabsIntent.launchUrl(context, Uri.parse(customTabsParam.url));
        // Success is reported once launchUrl returns, meaning the intent was sent, not that the
        // page has loaded.
        notifySuc("load custom url success.", callback);
        FastLogUtils.i(TAG, "load custom url end. ");
    }

    /**
     * The item's title comes from the string resource; when getCustomMenuItemIntent yields null,
     * no item is added at all.
     */
    private void assembleCustomMenuItem(CustomTabsIntent.Builder builder) {
        String title = mWXSDKInstance.getContext().getString(R.string.add_to_desk);
        Intent customMenuIntent = getCustomMenuItemIntent();
        if (customMenuIntent == null) {
            return;
        }
        // Request code 0 with FLAG_IMMUTABLE lets the browser fire the intent but not change its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mWXSDKInstance.getContext(),
                0, customMenuIntent, PendingIntent.FLAG_IMMUTABLE);
        // Add the 'add to desk' item to the menu.
        builder.addMenuItem(title, pendingIntent);
    }

    private Intent getCustomMenuItemIntent() {
        // Only a FastSdkInstance carries the page config that fills the extras below, so any other
        // instance gets no menu item.
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            return null;
        }

        Intent actionMenuIntent = new Intent(Intent.ACTION_MAIN);
        String processName = ProcessUtils.getCurrentProcessName(mWXSDKInstance.getContext());
        String suffix = PROCESS_MAP.get(processName);
        // A process name missing from PROCESS_MAP gives null, which TextUtils.isEmpty treats as
        // empty, so the item is dropped.
        if (TextUtils.isEmpty(suffix)) {
            FastLogUtils.e(TAG, "Current process is not fast app process, process name : " + processName);
            return null;
        }
        // The activity is resolved by name at run time; suffix "3" gives
        // CustomTabsTransparentActivity3, and a class that cannot be loaded drops the item.
        String actionClassName = "com.huawei.fastapp.app.customtabs.CustomTabsTransparentActivity" + suffix;
        try {
            Class actionClass = Class.forName(actionClassName);
            actionMenuIntent.setClass(mWXSDKInstance.getContext(), actionClass);
        } catch (ClassNotFoundException e) {
            FastLogUtils.e(TAG, "Reflect class ClassNotFoundException error, actionClassName : " + actionClassName);
            return null;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "Reflect class error, actionClassName : " + actionClassName);
            return null;
        }

        FastSdkInstance mFastSdkInstance = (FastSdkInstance) mWXSDKInstance;
        // Package name, title, path and icon of the running app are copied into the extras so the
        // launched activity knows which app to add to the desk.
        RuntimeAppInfo pageConfig = mFastSdkInstance.getPageConfig();
        String packageName = pageConfig.getPackageName();
        String appTitle = pageConfig.getName();
        String appPath = pageConfig.getPath();
        String appIconUrl = pageConfig.getIcon();
        actionMenuIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME, packageName);
        actionMenuIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_TITLE, appTitle);
        actionMenuIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_APP_PATH, appPath);
        actionMenuIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_ICON_URL, appIconUrl);
        FastLogUtils.d(TAG, "pkgName=" + packageName + ", title=" + appTitle + ", appPath=" + appPath + ", iconUrl=" + appIconUrl);
        return actionMenuIntent;
    }

    /**
     * Parse extend jsParam to extra.
     *
     * @param customTabsIntent customTabsIntent
     */
    private void assembleIntentExtra(CustomTabsParam customTabsParam, CustomTabsIntent customTabsIntent) {

        // Whether closes web page ad filter.
        if (customTabsParam.openAdFilter != null && !customTabsParam.openAdFilter) {
            // Only an explicit false sends this extra; null and true both leave the browser's
            // default, so an omitted option and the field's default behave the same.
            customTabsIntent.intent.putExtra("isOpenSafebrowsing", false);
        }

        // Whether turns on the third-party cookie blocking mode.
        if (customTabsParam.blockTrackingCookies != null) {
            // Sent whenever the option was given, carrying true or false as given.
            customTabsIntent.intent.putExtra("isOpenBlockTrackingCookies", customTabsParam.blockTrackingCookies);
        }

        // Close this page when trying to jump to "about:blank".
        if (customTabsParam.whenAboutBlankClose != null) {
            // Sent whenever the option was given, as true or false.
            customTabsIntent.intent.putExtra("com.huawei.browser.when_about_blank_close",
                    customTabsParam.whenAboutBlankClose);
        }

        // Set UA.
        if (customTabsParam.userAgentMode != null) {
            // userAgentMode is null when the option was missing or named a mode absent from
            // UA_MAP, so no extra is sent then.
            customTabsIntent.intent.putExtra("com.huawei.browser.user_agent", customTabsParam.userAgentMode);
        }
    }

    /**
     * Color strings are converted by WXResourceUtils.getColor; an empty or missing string leaves
     * the browser's own color.
     */
    private void assembleBuilder(CustomTabsParam customTabsParam, CustomTabsIntent.Builder builder) {
        // Set app bar background color.
        if (!TextUtils.isEmpty(customTabsParam.toolBarColor)) {
            builder.setToolbarColor(WXResourceUtils.getColor(customTabsParam.toolBarColor));
        }

        // Set Navigation bar color.
        if (!TextUtils.isEmpty(customTabsParam.navigationBarColor)) {
            builder.setNavigationBarColor(WXResourceUtils.getColor(customTabsParam.navigationBarColor));
        }

        // Show page title.
        if (customTabsParam.showTitle != null && customTabsParam.showTitle) {
            // An explicit false and a missing option both leave setShowTitle uncalled; only when
            // "options" is absent does the field default of true turn the title on.
            builder.setShowTitle(true);
        }

        // Add the default share item to the menu bar.
        if (customTabsParam.addDefaultShareMenuItem != null && customTabsParam.addDefaultShareMenuItem) {
            // Like the title, this needs an explicit true; the field default of false and a
            // missing option both skip it.
            builder.addDefaultShareMenuItem();
        }

        // Set when the page is scrolled down, whether the top address bar is hidden.
        if (customTabsParam.enableUrlBarHiding != null && customTabsParam.enableUrlBarHiding) {
            builder.enableUrlBarHiding();
        }

        // Set webPage themeColor mode.
        if (!TextUtils.isEmpty(customTabsParam.colorScheme)) {
            // The literals 0, 1 and 2 match the androidx COLOR_SCHEME_SYSTEM, COLOR_SCHEME_LIGHT
            // and COLOR_SCHEME_DARK constants; an unknown name is only logged and the browser
            // default stays.
            switch (customTabsParam.colorScheme) {
                case "COLOR_SCHEME_SYSTEM":
                    builder.setColorScheme(0);
                    break;
                case "COLOR_SCHEME_LIGHT":
                    builder.setColorScheme(1);
                    break;
                case "COLOR_SCHEME_DARK":
                    builder.setColorScheme(2);
                    break;
                default:
                    FastLogUtils.e(TAG, "Invalid color scheme. ");
            }
        }

        // Set app bar navigation 'back' ico
        Bitmap navigationBarBack = BitmapFactory.decodeResource(mWXSDKInstance.getContext()
                .getResources(), R.drawable.ic_appbar_back);
        // The close button always shows the app-bar back icon decoded from resources, whatever the
        // options say.
        builder.setCloseButtonIcon(navigationBarBack);

        // Set app bar 'add to desk' menu.
        assembleCustomMenuItem(builder);

        // Animations with no resources (0, 0).
        builder.setStartAnimations(mWXSDKInstance.getContext(), 0, 0);
    }

    /**
     * Reads the custom tabs extension version of the browser, 0 if the browser is missing.
     */
    private int getCCTVersion() {
        // Reads the integer metadata "cct_extension_version" of the browser package; a missing
        // package and missing metadata both give 0.
        int cctVersion = 0;
        try {
            PackageManager mPackageManager = mWXSDKInstance.getContext().getPackageManager();
            ApplicationInfo info = mPackageManager.
                    getApplicationInfo(BROWSER_NAME, PackageManager.GET_META_DATA);
            // Bundle.getInt returns the default 0 when the key is absent or holds a value that is
            // not an int.
            cctVersion = info.metaData == null ? 0 : info.metaData.getInt("cct_extension_version", 0);
            FastLogUtils.i(TAG, "cct_extension_version " + cctVersion);
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e(TAG, "PackageManager.NameNotFoundException");
        }
        return cctVersion;
    }

    /**
     * Returns the custom tabs extension version of the browser as {"cctVersion": version}.
     */
    @SuppressWarnings("unused")
    @JSMethod(promise = false, uiThread = false)
    public Map<String, Integer> getCustomTabsVersion() {
        // Always returns a one-entry map, so JS receives {"cctVersion": 0} when the browser is
        // missing.
        Map<String, Integer> resultMap = new HashMap<>();
        int cCTVersion = getCCTVersion();
        resultMap.put("cctVersion", cCTVersion);
        return resultMap;
    }

    /**
     * Load specific URL with WebView.
     * A url without scheme is first tried as an inner page.
     *
     * @param param json with "url", "allowthirdpartycookies" and "showloadingdialog".
     */
    @SuppressWarnings("unused")
    @JSMethod(promise = false)
    public void loadUrl(String param) {
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return;
        }

        // Don't enable this module in the preloaded page.
        if (mWXSDKInstance.isPrefetchMode()) {
            return;
        }

        // The page-load error report is sent before the parameters are parsed, so every call that
        // passes the two checks above sends it.
        DevEventReporter.reportPageLoadError(mWXSDKInstance);

        String url = "";
        boolean allowThirdPartyCookies = false;
        boolean showLoadingDialog = true;
        // A parse failure is only logged: url stays empty or keeps the value read before the
        // failure, cookies stay off and the dialog stays on.
        try {
            if (!TextUtils.isEmpty(param)) {
                JSONObject jsonObject = JSON.parseObject(param);
                url = jsonObject.getString("url");
                Boolean allow = jsonObject.getBoolean(KEY_ALLOW_THIRD_PARTY_COOKIES);
                // getBoolean gives null for a missing key, mapped to false for cookies and to true
                // for the dialog.
                allowThirdPartyCookies = allow != null ? allow : false;
                Boolean dialog = jsonObject.getBoolean(KEY_SHOW_LOADING_DIALOG);
                showLoadingDialog = dialog != null ? dialog : true;
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "url or allowthirdpartycookies param parse failed.");
        }

        if (TextUtils.isEmpty(url)) {
            FastLogUtils.e(TAG, "url param parse is null ");
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            FastLogUtils.e(TAG, "context is null ");
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            if (!TextUtils.isEmpty(scheme)) {
                FastLogUtils.e(TAG, "can't open webView, the url is illegal!");
                return;
            }
            // If the inner-page jump is refused or unavailable, the scheme-less url falls through
            // to the WebView with http set as its scheme.
            if (startInnerPageActivity(param)) {
                return;
            }
        }

        startWebViewActivity(scheme, context, uri, allowThirdPartyCookies, showLoadingDialog);
    }

    /**
     * Re-parses the raw param, renames "url" to "uri" while keeping every other key, adds
     * isInRpkJump, and hands the JSON to the nav-bar setter's push. Returns false when there is no
     * "url" key or no setter is registered, which sends the caller on to the WebView.
     */
    private boolean startInnerPageActivity(String param) {
        JSONObject jsonObject = JSON.parseObject(param);
        if (jsonObject != null && jsonObject.containsKey("url")) {
            String uri = jsonObject.getString("url");
            jsonObject.remove("url");
            jsonObject.put("uri", uri);
            if (null != WXSDKEngine.getActivityNavBarSetter()) {
                jsonObject.put("isInRpkJump", true);
                return WXSDKEngine.getActivityNavBarSetter().push(jsonObject.toString(), false);
            }
        }
        return false;
    }

    private void startWebViewActivity(String scheme, Context context, Uri uri,
                                      boolean allowThirdPartyCookies, boolean showLoadingDialog) {
        Uri.Builder builder = uri.buildUpon();
        // Only a scheme-less url gets http; http and https urls keep their own scheme.
        if (TextUtils.isEmpty(scheme)) {
            builder.scheme("http");
        }
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_bundle_url", builder.build().toString());

        // Title bar colors, app name, package, version, source info, instance id and enhanced mode
        // are added only for a FastSdkInstance; other instances send just the url and the two
        // flags.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
            bundle.putBoolean("intent_bundle_is_had_title_bar", true);
            bundle.putString("intent_bundle_title_bar_txt_color",
                    fastSdkInstance.getRenderHelper().getTitleBarTextColor());
            bundle.putString("intent_bundle_title_bar_background_color",
                    fastSdkInstance.getRenderHelper().getTitleBarBackgroundColor());
            bundle.putString("intent_bundle_app_name", fastSdkInstance.getPageConfig().getName());
            bundle.putString("intent_bundle_app_package_name",
                    fastSdkInstance.getPageConfig().getPackageName());
            bundle.putString("intent_bundle_app_version_name",
                    fastSdkInstance.getPageConfig().getVersionName());
            bundle.putString("intent_bundle_app_source",
                    JSON.toJSONString(AppModule.getSourceInfo(fastSdkInstance.getPageConfig().getSummary(), context)));
            bundle.putString("intent_bundle_instance_id",
                    fastSdkInstance.getInstanceId());
            bundle.putInt("intent_bundle_enhanced_mode", fastSdkInstance.getRenderHelper().getEnhancedMode());
        }

        // The two flags parsed by loadUrl are always sent, so the activity sees the defaults when
        // the JSON omitted them.
        bundle.putBoolean("intent_bundle_all_third_party_cookies",
                allowThirdPartyCookies);
        bundle.putBoolean("intent_bundle_show_loading_dialog",
                showLoadingDialog);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Binds the custom tabs service, warms up the browser and sets the url that may be launched.
     *
     * @param param    json with an optional "url".
     * @param callback callback method.
     */
    @SuppressWarnings("unused")
    @JSMethod(promise = false)
    public void preloadCustomTabsUrl(String param, final JSCallback callback) {
        FastLogUtils.i(TAG, "preload custom url begin. ");
        String url = "";
        // Only a parse exception ends the call before binding; an empty param binds with an empty
        // url, which later means warm-up only.
        try {
            if (!TextUtils.isEmpty(param)) {
                JSONObject jsonObject = JSON.parseObject(param);
                url = jsonObject.getString("url");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "url param parse failed.");
            notifyFail("url param parse failed.", callback);
            return;
        }

        // Bind service.
        boolean serviceOperationSuc = bindCustomTabsService(url, callback);
        // A true result means the bind was requested; the callback is answered later from
        // onCustomTabsServiceConnected through warmupAndLaunchUrl.
        if (!serviceOperationSuc) {
            // Clearing mClient makes getSession discard any session kept from an earlier
            // connection.
            mClient = null;
            notifyFail("Bind custom tabs service failed.", callback);
            return;
        }
        FastLogUtils.i(TAG, "Bind custom tabs service success");
    }

    private boolean bindCustomTabsService(final String url, final JSCallback callback) {
        // Each preload call makes its own connection that captures its url and callback, so the
        // connected callback finishes that request.
        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                FastLogUtils.i(TAG, "Custom tabs service connected.");
                mClient = client;
                warmupAndLaunchUrl(url, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                FastLogUtils.i(TAG, "Custom tabs service disconnected.");
                // Clearing mClient makes the next getSession drop its cached session.
                mClient = null;
            }
        };
        // Bind to the custom tabs service of the browser.
        return CustomTabsClient.bindCustomTabsService(mWXSDKInstance.getContext(), BROWSER_NAME, connection);
    }

    /**
     * Runs only from onCustomTabsServiceConnected, after mClient is set. The warm-up result is not
     * checked, and with an empty url the callback succeeds right after warm-up.
     */
    private void warmupAndLaunchUrl(String url, JSCallback callback) {
        // Warm up.
        mClient.warmup(0L);
        FastLogUtils.i(TAG, "warmup browser success. ");

        // If the url is empty, the browser preheating is successful.
        if (TextUtils.isEmpty(url)) {
            notifySuc("Warm up browser success.", callback);
            return;
        }

        // Set mayLaunch url.
        boolean success = getSession().mayLaunchUrl(Uri.parse(url), null, null);
        // mayLaunchUrl hints to the browser that the url may be opened; a false result is sent to
        // JS as a failure.
        if (!success) {
            notifyFail("set may launch url failed.", callback);
            return;
        }
        FastLogUtils.i(TAG, "preload url success. ");
        notifySuc("Warm up browser and set may launch url success.", callback);
    }

    /**
     * Keeps one session per connected client and reuses it; when mClient is null the cached
     * session is discarded and null is returned.
     */
    private CustomTabsSession getSession() {
        if (mClient == null) {
            mCustomTabsSession = null;
        } else if (mCustomTabsSession == null) {
            mCustomTabsSession = mClient.newSession(new NavigationCallback());
        }
        return mCustomTabsSession;
    }

    private void notifyFail(String msg, JSCallback callback) {
        // A null callback means the caller wants no result, so nothing is sent.
        if (callback == null) {
            return;
        }
        callback.invoke(Result.builder().fail(msg));
    }

    private void notifySuc(String jsonMsg, JSCallback callback) {
        // As in notifyFail, a null callback silently drops the result.
        if (callback == null) {
            return;
        }
        callback.invoke(Result.builder().success(jsonMsg));
    }

    /**
     * Starts from CustomTabsParam's field defaults; with no "options" object only url is set and
     * those defaults stay. With options present, each boolean not given becomes null, replacing
     * defaults such as showTitle true and openAdFilter true, so the later checks treat it as not
     * set.
     */
    private CustomTabsParam parseCustomTabsParam(String jsonParam) {
        CustomTabsParam customTabsParam = new CustomTabsParam();
        try {
            JSONObject jsonObject = JSON.parseObject(jsonParam);
            // Get url.
            customTabsParam.url = jsonObject.getString("url");
            JSONObject customTabsExtendParam = jsonObject.getJSONObject("options");
            if (customTabsExtendParam == null) {
                return customTabsParam;
            }
            // Get extend jsparam.
            customTabsParam.addDefaultShareMenuItem = customTabsExtendParam.getBoolean("addDefaultShareMenuItem");
            customTabsParam.colorScheme = customTabsExtendParam.getString("colorScheme");
            customTabsParam.openAdFilter = customTabsExtendParam.getBoolean("isOpenAdFilter");
            customTabsParam.blockTrackingCookies = customTabsExtendParam.getBoolean("isOpenBlockTrackingCookies");
            customTabsParam.showTitle = customTabsExtendParam.getBoolean("showTitle");
            customTabsParam.toolBarColor = customTabsExtendParam.getString("toolBarColor");
            customTabsParam.whenAboutBlankClose = customTabsExtendParam.getBoolean("whenAboutBlankClose");
            customTabsParam.enableUrlBarHiding = customTabsExtendParam.getBoolean("enableUrlBarHiding");
            customTabsParam.navigationBarColor = customTabsExtendParam.getString("navigationBarColor");
            String userAgent = customTabsExtendParam.getString("userAgent");
            if (!TextUtils.isEmpty(userAgent)) {
                // Names are matched exactly, so "android_mode" gives null and no user agent extra.
                customTabsParam.userAgentMode = UA_MAP.get(userAgent);
            }

            // Parse launch FLAG.
            parseLaunchFlag(customTabsParam, customTabsExtendParam);

            return customTabsParam;
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "url or allowthirdpartycookies param parse failed.");
        }
        return null;
    }

    /**
     * The flag is a comma-separated list matched exactly without trimming: "newTask,other" sets
     * newTask, but "other, newTask" does not, because that piece is " newTask".
     */
    private void parseLaunchFlag(CustomTabsParam customTabsParam, JSONObject customTabsExtendParam) {
        String launchFlag = customTabsExtendParam.getString("launchFlag");
        if (!TextUtils.isEmpty(launchFlag)) {
            String[] split = launchFlag.split(",");
            for (String str : split) {
                if ("newTask".equals(str)) {
                    customTabsParam.newTask = true;
                    break;
                }
            }
        }
    }
}
