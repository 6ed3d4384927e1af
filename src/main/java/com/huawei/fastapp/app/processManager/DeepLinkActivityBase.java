/*
 * Turns an incoming deep-link intent into a PageLoadInfo, hands it to a subclass, and finishes the
 * activity on every return path of onCreate. onCreate checks the intent and sends URIs with a
 * scheme outside hwfastapp, hap, http and https to onDeepLink unparsed. Any other URI is parsed by
 * scheme into a package name, a page path and JSON query params. Packages under the pwa prefix are
 * launched through PwaLauncherActivity instead. All other packages get an action-bar lock and
 * shortcut policy from query params or extras, then a version and key from the push source or the
 * calling package, before reaching onProtocolReady.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.activity.SafeActivity;
import com.huawei.fastapp.PwaLauncherActivity;
import com.huawei.fastapp.app.bean.ActionBarInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.app.db.AppManifest;
import com.huawei.fastapp.app.protocol.PageLoadInfo;
import com.huawei.fastapp.app.security.caller.CallerPackageResolver;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.secure.android.common.SafeIntent;

import java.util.List;
import java.util.Set;

/**
 * entry for deep link app
 *
 */
public abstract class DeepLinkActivityBase extends SafeActivity {

    private static final String TAG36 = "DeepLinkActivity";

    private static final String SCHEME_HWFASTAPP = "hwfastapp";

    private static final String SCHEME_HAP = "hap";

    private static final String SCHEME_HTTP = "http";

    private static final String SCHEME_HTTPS = "https";

    private static final String EXTRA_ACTIONBAR_LOCK_CUSTOMIZE = "ActionbarLockCustomize";

    private static final String EXTRA_ACTIONBAR_LOCK_STATUS = "ActionbarLockStatus";

    private static final String PARAM_ACTIONBAR_LOCK_CUSTOMIZE = "hw_actionbar_lock_customize";

    private static final String PARAM_ACTIONBAR_LOCK_STATUS = "hw_actionbar_lock_status";

    private static final String POLICY_DEFAULT = "defaut";

    private static final String POLICY_NOT_WHEN_QUIT = "not_when_quit";

    private static final String POLICY_NONE = "none";

    private static final String PARAM_SHORTCUT_POLICY = "hw_shortcut_policy";

    private static final String POLICY_CODE_0 = "0";
    private static final String EXTRA_SOURCE_APP_PACKAGENAME = "source_app_packagename";

    private static final String POLICY_CODE_1 = "1";
    private static final String POLICY_CODE_2 = "2";
    private static final String POLICY_CODE_3 = "3";
    private static final String POLICY_CODE_4 = "4";

    private static final String LAUNCHER_PACKAGE = "com.huawei.android.launcher";
    /**
     * Set by applyCallerSource from CallerPackageResolver and read only there; it stays empty
     * until that call.
     */
    private String callerPackageName = "";  // launcher, settings, other fastapp

    /**
     * Builds the ActionBarInfo and shortcut policy. When the URI carried params, customize comes
     * from the hw_actionbar_lock_customize param, else the extra, else "default". Without params,
     * both values come from extras only and the shortcut policy is left untouched.
     */
    private void applyActionbarPolicy(Intent intent, PageLoadInfo deepLinkData) {
        boolean status;

        JSONObject jo = deepLinkData.getParams();
        String customize;
        if (jo != null) {
            customize = jo.getString(PARAM_ACTIONBAR_LOCK_CUSTOMIZE);
            // Status starts from the extra, so it keeps that value unless the branch below finds a
            // non-empty status param.
            status = intent.getBooleanExtra(EXTRA_ACTIONBAR_LOCK_STATUS, false);

            if (TextUtils.isEmpty(customize)) {
                customize = intent.getStringExtra(EXTRA_ACTIONBAR_LOCK_CUSTOMIZE);
                if (TextUtils.isEmpty(customize)) {
                    customize = "default";
                }
            } else {
                // The URI's status param overrides only when the URI also supplied customize.
                // Boolean.valueOf is true only for "true" in any case, so "yes" gives false.
                String statusStr = jo.getString(PARAM_ACTIONBAR_LOCK_STATUS);
                if (!TextUtils.isEmpty(statusStr)) {
                    status = Boolean.valueOf(statusStr);
                }
            }

            String policy = jo.getString(PARAM_SHORTCUT_POLICY);
            FastAppLog.debug(TAG36, "deeplink policy: " + policy);
            if (!TextUtils.isEmpty(policy)) {
                // Named and numeric codes share values: "not_when_quit" and "0" give 0, "none" and
                // "3" give 3, while "1" and "2" map directly. POLICY_DEFAULT and unknown strings
                // leave the PageLoadInfo's existing policy.
                switch (policy) {
                    case POLICY_NOT_WHEN_QUIT:
                    case POLICY_CODE_0:
                        deepLinkData.setShortcutPolicy(0);
                        break;
                    case POLICY_CODE_1:
                        deepLinkData.setShortcutPolicy(1);
                        break;
                    case POLICY_CODE_2:
                        deepLinkData.setShortcutPolicy(2);
                        break;
                    case POLICY_NONE:
                    case POLICY_CODE_3:
                        deepLinkData.setShortcutPolicy(3);
                        break;
                    case POLICY_CODE_4:
                        // only the launcher may request this policy
                        if (LAUNCHER_PACKAGE.equals(new CallerPackageResolver().getCallerPackageName(this))) {
                            deepLinkData.setShortcutPolicy(4);
                        }
                        break;
                    case POLICY_DEFAULT:
                    default:
                        break;
                }
            }
        } else {
            // Only null falls back to "default" here; an empty extra is kept, whereas the params
            // branch also replaces empty values.
            customize = intent.getStringExtra(EXTRA_ACTIONBAR_LOCK_CUSTOMIZE);
            if (customize == null) {
                customize = "default";
            }

            status = intent.getBooleanExtra(EXTRA_ACTIONBAR_LOCK_STATUS, false);
        }

        // A new ActionBarInfo replaces whatever app info deepLinkData held.
        ActionBarInfo actionBarInfo = new ActionBarInfo();
        actionBarInfo.setCustomize(customize);
        actionBarInfo.setLockStatus(status);
        deepLinkData.setAppInfo(actionBarInfo);
    }

    /**
     * Records where the launch came from; does nothing without a data URI. With a known caller,
     * e.g. "com.example.shop" opening an https link, version becomes "com.example.shop" and key
     * "com.example.shop_https". With no caller, version is just the scheme and the key is not set.
     */
    private void applyCallerSource(Intent intent, PageLoadInfo deepLinkData) {
        String version;
        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        String schame = data.getScheme();

        callerPackageName = new CallerPackageResolver().getCallerPackageName(this);
        FastAppLog.debug(TAG36, "callerPackageName: " + callerPackageName);
        if (!TextUtils.isEmpty(callerPackageName)) {
            version = intent.getStringExtra(EXTRA_SOURCE_APP_PACKAGENAME);

            // The source_app_packagename extra is used only when the caller is this app itself and
            // the extra is non-empty. Any other caller's own package always wins.
            if (TextUtils.isEmpty(version) || !callerPackageName.equals(getPackageName())) {
                version = callerPackageName;
            }
            // key is source package + "_" + scheme
            deepLinkData.setKey(version + "_" + schame);
        } else {
            version = schame;
        }

        deepLinkData.setVersion(version);
    }

    /**
     * Dispatches on the scheme, ignoring case. Returns null for a missing URI, empty scheme,
     * unknown scheme or failed sub-parse; a non-null result is always marked state true and
     * needAuth false.
     */
    private PageLoadInfo buildProtocolFromUri(Uri uriData) {
        if (uriData == null) {
            FastAppLog.error(TAG36, "uriData is null!");
            return null;
        }

        String schame = uriData.getScheme();
        PageLoadInfo deepLinkData = new PageLoadInfo();
        if (TextUtils.isEmpty(schame)) {
            FastAppLog.error(TAG36, "uri schema is null.");
            return null;
        }

        if (schame.equalsIgnoreCase(SCHEME_HWFASTAPP)) {
            String packageName = uriData.getHost();
            if (TextUtils.isEmpty(packageName)) {
                FastAppLog.error(TAG36, "packageName is empty!");
                return null;
            }
            String postUri = uriData.getPath();
            JSON jsonData = parseQueryParams(uriData);

            deepLinkData.setIcon(SCHEME_HWFASTAPP);
            deepLinkData.setPackageName(packageName);
            if (jsonData != null) {
                deepLinkData.setParams(jsonData.toString());
            }

            deepLinkData.setAppName(normalizePath(postUri));
        } else if (schame.equalsIgnoreCase(SCHEME_HAP)) {
            if (!parseHapUri(uriData, deepLinkData, "")) {
                return null;
            }
        } else if (schame.equalsIgnoreCase(SCHEME_HTTP) || schame.equalsIgnoreCase(SCHEME_HTTPS)) {
            // parseHttpUri returns a new object or null, replacing the instance created above; the
            // null check below catches the failure.
            deepLinkData = parseHttpUri(uriData, schame);
        } else {
            return null;
        }

        if (deepLinkData == null) {
            return null;
        }

        deepLinkData.setState(true);
        deepLinkData.setNeedAuth(false);

        return deepLinkData;  //success only to return data
    }

    /**
     * A null URI or null scheme yields false so onCreate falls through to buildProtocolFromUri,
     * which logs and rejects them.
     */
    private boolean isUnsupportedScheme(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        return !scheme.equalsIgnoreCase(SCHEME_HWFASTAPP) && !scheme.equalsIgnoreCase(SCHEME_HAP)
                && !scheme.equalsIgnoreCase(SCHEME_HTTP) && !scheme.equalsIgnoreCase(SCHEME_HTTPS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier returns 0 when the system theme is absent, in which case the activity
        // keeps its declared theme.
        int defaultTheme = Resources.getSystem().getIdentifier(
                "androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (defaultTheme != 0) {
            setTheme(defaultTheme);
        }

        Intent intent = getIntent();
        if (intent == null || com.huawei.fastapp.utils.IntentUtils.isIntentUnavailable(intent)) {
            FastAppLog.error(TAG36, "intent is null or not avalable!");
            com.huawei.fastapp.utils.IntentUtils.safeFinish(this);
            return;
        }

        // All later data and extra reads go through the SafeIntent wrapper.
        SafeIntent safeIntent = new SafeIntent(intent);
        Uri uriData = safeIntent.getData();

        // Schemes outside the four handled ones go to the subclass raw, skipping all parsing and
        // policy steps.
        if (isUnsupportedScheme(uriData)) {
            onDeepLink(safeIntent.getData());
            com.huawei.fastapp.utils.IntentUtils.safeFinish(this);
            return;
        }

        PageLoadInfo deepLinkData = buildProtocolFromUri(safeIntent.getData());
        if (deepLinkData == null) {
            com.huawei.fastapp.utils.IntentUtils.safeFinish(this);
            return;
        }

        // PWA packages bypass the action-bar and caller steps; the activity finishes even when
        // startPwaApp launches nothing.
        if (deepLinkData.getPackageName().startsWith("com.huawei.fastapp.app.pwa.")) {
            startPwaApp(deepLinkData.getPackageName());
            com.huawei.fastapp.utils.IntentUtils.safeFinish(this);
            return;
        }

        applyActionbarPolicy(safeIntent, deepLinkData);
        // A push-notification source sets version to "pushNotification" and skips
        // applyCallerSource, so no key is set.
        String source = safeIntent.getStringExtra("rpk_load_source");
        if (!TextUtils.isEmpty(source) && source.equals("pushNotification")) {
            deepLinkData.setVersion(safeIntent.getStringExtra("rpk_load_source"));
        } else {
            applyCallerSource(safeIntent, deepLinkData);
        }

        onProtocolReady(deepLinkData);
        com.huawei.fastapp.utils.IntentUtils.safeFinish(this);
    }

    /**
     * Repeated names become a list and single ones a string, e.g. ?a=1&a=2&b=3 gives
     * {"a":["1","2"],"b":"3"}. Returns null when there is no query, or when getQueryParameterNames
     * throws UnsupportedOperationException on a non-hierarchical URI.
     */
    private JSONObject parseQueryParams(Uri uriData) {
        JSONObject jsonParams = null;
        try {
            Set<String> queryNames = uriData.getQueryParameterNames();
            if (queryNames != null && queryNames.size() > 0) {
                jsonParams = new JSONObject();
                for (String queryName : queryNames) {
                    List<String> queryList = uriData.getQueryParameters(queryName);
                    if (queryList.size() > 1) {
                        jsonParams.put(queryName, queryList);
                    } else if (queryList.size() > 0) {
                        jsonParams.put(queryName, queryList.get(0));
                    } else {
                        FastAppLog.debug(TAG36, "Other cases.");
                    }
                }
            }
        } catch (UnsupportedOperationException e) {
            FastAppLog.error(TAG36, "UnsupportedOperationException.");
        }

        return jsonParams;
    }

    /**
     * Loads the stored manifest for the package and returns silently if there is none, if its URL
     * is empty, or if no component handles the browser start-webapp action. Otherwise starts
     * PwaLauncherActivity with URL, app name and a fixed load source, without animation.
     */
    private void startPwaApp(String packageName) {
        FastAppLog.debug(TAG36, "start pwa app by deeplink");
        FastAppDBManager appInfoLoader = new FastAppDBManager(getApplicationContext());
        AppManifest appManifest = appInfoLoader.loadAppManifest(packageName);
        if (appManifest == null) {
            FastAppLog.debug(TAG36, "start pwa app error,can not get pwa data");
            return;
        }

        final Intent intent = new Intent(this, PwaLauncherActivity.class);
        String manifestUrl = appManifest.getManifestUrl();

        if (manifestUrl.isEmpty()) {
            FastAppLog.debug(TAG36, "manifestUrl is empty");
            return;
        }
        if (!IntentUtils.isActionSupported(getApplicationContext(), "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            FastAppLog.info(TAG36, "ACTION_START_PWAAPP not support.");
            return;
        }

        intent.putExtra("pwa_manifest_url", manifestUrl);
        intent.putExtra("pwa_app_name", appManifest.getAppName());
        intent.putExtra("rpk_load_source", "com.huawei.intelligent_hwfastapp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private PageLoadInfo parseHttpUri(Uri uriData, String scheme) {
        String host = uriData.getHost();
        JSON jsonData;

        if (TextUtils.isEmpty(host) || !host.equals("hapjs.org")) {
            FastAppLog.error(TAG36, "host is wrong!");
            return null;
        }

        String path = uriData.getPath();
        if (path == null || path.length() < 1) {
            return null;
        }
        // Drops the leading slash, so "/app/x/y" becomes "app/x/y" and the first segment can be
        // compared to "app".
        path = path.substring(1);
        int index = path.indexOf("/");
        if (index == -1) {
            return null;
        }
        String head = path.substring(0, index);
        // Since "app" ends at index 3, the length is at least 4 here, so substring(4) safely skips
        // "app/".
        if (!head.equals("app") || path.length() < 4) {
            return null;
        }
        path = path.substring(4);
        index = path.indexOf("/");
        String subPath = null;
        if (index != -1) {
            subPath = path.substring(index);
            path = path.substring(0, index);
        }

        PageLoadInfo deepLinkDataProtocol = new PageLoadInfo();
        deepLinkDataProtocol.setIcon(scheme);
        deepLinkDataProtocol.setPackageName(path);
        jsonData = parseQueryParams(uriData);
        if (jsonData != null) {
            deepLinkDataProtocol.setParams(jsonData.toString());
        }

        deepLinkDataProtocol.setAppName(subPath);

        return deepLinkDataProtocol;
    }

    private boolean parseHapUri(Uri uriData, PageLoadInfo deeplinkData, String defaultAppName) {
        String packageName = uriData.getHost();
        JSON jsonData;

        if (TextUtils.isEmpty(packageName) || !packageName.equals("app")) {
            FastAppLog.error(TAG36, "host is wrong!");
            return false;
        }

        String postUri = uriData.getPath();
        if (postUri == null || postUri.length() < 1) {
            return false;
        }
        postUri = postUri.substring(1);
        String placePath = defaultAppName;
        int index = postUri.indexOf("/");
        if (index != -1) {
            placePath = postUri.substring(index);

            postUri = postUri.substring(0, index);
        }

        deeplinkData.setIcon(SCHEME_HAP);
        deeplinkData.setPackageName(postUri);
        jsonData = parseQueryParams(uriData);
        if (jsonData != null) {
            deeplinkData.setParams(jsonData.toString());
        }
        deeplinkData.setAppName(normalizePath(placePath));

        return true;
    }

    /**
     * Receives URIs whose scheme isUnsupportedScheme rejects; called just before the activity
     * finishes.
     */
    abstract void onDeepLink(Uri uri);

    /**
     * Receives the fully populated PageLoadInfo for non-PWA links; called just before the activity
     * finishes.
     */
    abstract void onProtocolReady(PageLoadInfo deepLinkData);

    /**
     * Collapses a leading run of slashes into one, e.g. "//a/b" becomes "/a/b". Null or empty
     * input is returned unchanged, as is a path without a leading slash.
     */
    private String normalizePath(String postUri) {
        if (TextUtils.isEmpty(postUri)) {
            return postUri;
        }

        return postUri.replaceFirst("^/+", "/");
    }
}
