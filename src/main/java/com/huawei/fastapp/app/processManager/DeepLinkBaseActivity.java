/*
 * Turns an incoming deep-link intent into an RpkPageInfo, hands it to a subclass and then finishes
 * itself. onCreate records the caller package first, because applyShortcutPolicy and setSourceInfo
 * both read callerPackageName later. URIs that ThirdAppJumpUtils recognises go to
 * openUriInOtherApp. Otherwise buildPageInfo picks the hwfastapp, hap or http(s) parser by scheme,
 * and each parser fills the same page fields using parseQueryParams. Page URIs with the PWA prefix
 * are sent to startPwaApp instead of jumpToTarget.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.MenuBarOptions;
import com.huawei.fastapp.DeepLinkHelper;
import com.huawei.fastapp.IntentResolver;
import com.huawei.fastapp.PwaLauncherActivity;
import com.huawei.fastapp.PwaAppDbLogic;
import com.huawei.fastapp.PwaShortcutInfo;
import com.huawei.fastapp.SafeActivity;
import com.huawei.fastapp.api.module.router.ThirdAppJumpUtils;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Set;

public abstract class DeepLinkBaseActivity extends SafeActivity {

    /**
     * Extras key whose value applyShortcutPolicy maps to a display mode; the POLICY_ constants are
     * the values it recognises.
     */
    private static final String SHORTCUT_POLICY_KEY = "hw_shortcut_policy";

    private static final String POLICY_DEFAULT = "defaut";

    private static final String POLICY_NOT_WHEN_QUIT = "not_when_quit";

    private static final String POLICY_NONE = "none";

    private static final String POLICY_0 = "0";

    /**
     * Intent extra naming the originating package; setSourceInfo uses it only when the caller is
     * this app itself.
     */
    private static final String SOURCE_APP_PACKAGE_KEY = "source_app_packagename";

    private static final String POLICY_1 = "1";

    private static final String POLICY_2 = "2";

    private static final String POLICY_3 = "3";

    private static final String POLICY_4 = "4";

    /**
     * Together with the next constant, the only callers for which policy "4" sets display mode 4.
     */
    private static final String HUAWEI_LAUNCHER_PACKAGE = "com.huawei.android.launcher";

    private static final String HONOR_LAUNCHER_PACKAGE = "com.hihonor.android.launcher";

    private static final String TAG = "DeepLinkActivity";

    /**
     * Stays at the empty default until onCreate assigns it, which happens only for an accepted
     * intent.
     */
    private String callerPackageName = "";

    /**
     * Receives the raw URI when ThirdAppJumpUtils classifies it as another app's; no page info is
     * built in that case.
     */
    abstract void openUriInOtherApp(Uri uriData);

    /**
     * Receives the fully prepared page info, with parsed fields, display mode, page source and
     * source title already set.
     */
    abstract void jumpToTarget(RpkPageInfo pageInfo);

    /**
     * Maps the extras' policy string to a display mode; for example "none" gives mode 3 and
     * "not_when_quit" gives mode 0. Empty, default or unknown values leave the mode untouched.
     */
    private void applyShortcutPolicy(RpkPageInfo pageInfo) {
        JSONObject configInfo = pageInfo.getExtras();

        if (configInfo != null) {
            String policy = configInfo.getString(SHORTCUT_POLICY_KEY);
            FastLogUtils.d(TAG, "deeplink policy: " + policy);

            if (!TextUtils.isEmpty(policy)) {
                switch (policy) {
                    case POLICY_NOT_WHEN_QUIT:
                    case POLICY_0:
                        pageInfo.setDisplayMode(0);
                        break;
                    case POLICY_1:
                        pageInfo.setDisplayMode(1);
                        break;
                    case POLICY_2:
                        pageInfo.setDisplayMode(2);
                        break;
                    case POLICY_3:
                    case POLICY_NONE:
                        pageInfo.setDisplayMode(3);
                        break;
                    case POLICY_4:
                        // Depends on callerPackageName, so it relies on onCreate having set that
                        // field before this call.
                        if (HUAWEI_LAUNCHER_PACKAGE.equals(callerPackageName) ||
                                HONOR_LAUNCHER_PACKAGE.equals(callerPackageName)) {
                            pageInfo.setDisplayMode(4);
                        }
                        break;
                    case POLICY_DEFAULT:
                    default:
                }
            }
        }
        // Runs whatever the policy is, including when there are no extras at all.
        pageInfo.setPageSource(new MenuBarOptions());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looks up a system translucent theme by name; getIdentifier returns 0 when the platform
        // lacks it, and the manifest theme then stays in effect.
        int styleId = Resources.getSystem().getIdentifier(
                "androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        if (styleId != 0) {
            setTheme(styleId);
        }

        FastLogUtils.iF(TAG, "onCreate");

        Intent intent = getIntent();

        // A rejected intent skips all routing but still reaches the finish call at the end.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            FastLogUtils.eF(TAG, "intent is null or not avalable!");
        } else {
            // Must come before buildPageInfo and applyShortcutPolicy, which read this field.
            callerPackageName = new DeepLinkHelper().getCallerPackageName(this);
            FastLogUtils.d(TAG, "callerPackageName: " + callerPackageName);

            SafeIntent safeIntent = new SafeIntent(intent);
            // check if the application can be opened as third-party.
            if (ThirdAppJumpUtils.isThirdAppUri(safeIntent.getData())) {
                FastLogUtils.iF(TAG, "isThirdAppOpen");
                // jump deeplink to third-party app.
                openUriInOtherApp(safeIntent.getData());
            } else {

                RpkPageInfo rpkPageInfo = buildPageInfo(safeIntent.getData());
                if (rpkPageInfo != null) {
                    // means it's a pwa request
                    if (rpkPageInfo.getPageUri().startsWith("com.huawei.fastapp.app.pwa.")) {
                        startPwaApp(rpkPageInfo.getPageUri());
                        CommonUtils.finishActivity(this);
                        // The early return keeps the shared finish call below from running a
                        // second time.
                        return;
                    }

                    applyShortcutPolicy(rpkPageInfo);
                    // A load source of "pushNotification" becomes the page title verbatim; any
                    // other value, or none, falls back to caller-based source info.
                    String rpkLoadSource = safeIntent.getStringExtra("rpk_load_source");
                    if (!TextUtils.isEmpty(rpkLoadSource) &&
                            rpkLoadSource.equals("pushNotification")) {
                        rpkPageInfo.setPageTitle(safeIntent.getStringExtra("rpk_load_source"));
                    } else {
                        setSourceInfo(safeIntent, rpkPageInfo);
                    }
                    jumpToTarget(rpkPageInfo);
                }
            }
        }
        // Reached on every path except the PWA branch, so this activity never stays open after
        // dispatching.
        CommonUtils.finishActivity(this);
    }

    private boolean parseHapUri(Uri uri, RpkPageInfo pageInfo, String path) {
        String uriHost = uri.getHost();
        if (!TextUtils.isEmpty(uriHost) && uriHost.equals("app")) {
            String uriPath = uri.getPath();

            if (uriPath == null || uriPath.length() < 1) {
                return false;
            }
            // Drops the leading slash so that indexOf finds the separator between the package and
            // the page.
            uriPath = uriPath.substring(1);

            int index = uriPath.indexOf("/");
            if (index != -1) {
                path = uriPath.substring(index);
                uriPath = uriPath.substring(0, index);
            }
            pageInfo.setRpkName("hap");
            pageInfo.setPageUri(uriPath);

            JSON config = parseQueryParams(uri);
            if (null != config) {
                pageInfo.setExtrasFromJson(config.toString());
            }
            pageInfo.setPageId(normalizePath(path));
        } else {
            FastLogUtils.e(TAG, "host is wrong!");
            return false;
        }
        return true;
    }

    /**
     * Collects query parameters into JSON: a repeated key keeps its whole list and a single value
     * becomes a plain string. For example, ?a=1&a=2&b=3 gives {"a":["1","2"],"b":"3"}. Returns
     * null when there is no query, or when Uri refuses the call for an opaque URI.
     */
    private JSONObject parseQueryParams(Uri uri) {
        JSONObject config = null;

        try {
            Set<String> queryParas = uri.getQueryParameterNames();
            if (null != queryParas && queryParas.size() > 0) {
                config = new JSONObject();
                for (String key : queryParas) {
                    List<String> values = uri.getQueryParameters(key);
                    Object value = values;
                    if (values.size() > 1) {
                        value = values;
                    } else if (values.size() > 0) {
                        value = values.get(0);
                    } else {
                        FastLogUtils.d(TAG, "Other cases.");
                        continue;
                    }
                    config.put(key, value);
                }
            }
        } catch (UnsupportedOperationException exception) {
            FastLogUtils.e(TAG, "UnsupportedOperationException.");
        }
        return config;
    }

    /**
     * Collapses leading slashes to one, so "///page" becomes "/page"; null and empty values pass
     * through unchanged.
     */
    private String normalizePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return path.replaceFirst("^/+", "/");
    }

    private RpkPageInfo buildPageInfo(Uri uriData) {
        String errorInfo;
        if (uriData == null) {
            errorInfo = "uriData is null!";
            FastLogUtils.e(TAG, errorInfo);
            return null;
        }
        FastLogUtils.d(TAG, "deeplink: " + uriData.toString());
        String scheme = uriData.getScheme();
        RpkPageInfo rpkPageInfo = new RpkPageInfo();

        if (TextUtils.isEmpty(scheme)) {
            errorInfo = "uri schema is null.";
            FastLogUtils.e(TAG, errorInfo);
            return null;
        } else if (scheme.equalsIgnoreCase("hwfastapp")) {

            String packageName = uriData.getHost();
            if (TextUtils.isEmpty(packageName)) {
                errorInfo = "packageName is empty!";
                FastLogUtils.e(TAG, errorInfo);
                return null;
            }
            String path = uriData.getPath();
            JSON config = parseQueryParams(uriData);
            rpkPageInfo.setRpkName("hwfastapp");
            rpkPageInfo.setPageUri(packageName);
            if (null != config) {
                rpkPageInfo.setExtrasFromJson(config.toString());
            }
            rpkPageInfo.setPageId(normalizePath(path));
        } else if (scheme.equalsIgnoreCase("hap")) {
            if (!parseHapUri(uriData, rpkPageInfo, "")) {
                return null;
            }
        } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            rpkPageInfo = parseHapjsUri(uriData, scheme);
            if (rpkPageInfo == null) {
                return null;
            }
        } else {
            return null;
        }
        rpkPageInfo.setCacheEnabled(true);
        rpkPageInfo.setPreloaded(false);

        return rpkPageInfo;
    }

    private RpkPageInfo parseHapjsUri(Uri uri, String scheme) {
        String path = null;
        String uriHost = uri.getHost();
        if (TextUtils.isEmpty(uriHost) || !uriHost.equals("hapjs.org")) {
            FastLogUtils.e(TAG, "host is wrong!");
            return null;
        }

        String uriPath = uri.getPath();
        if (uriPath == null || uriPath.length() < 1) {
            return null;
        }
        uriPath = uriPath.substring(1);

        int index = uriPath.indexOf("/");
        if (index == -1) {
            return null;
        }
        if (uriPath.substring(0, index).equals("app") && uriPath.length() >= 4) {
            // Skips "app/", which is four characters, to reach the package segment.
            uriPath = uriPath.substring(4);
        } else {
            return null;
        }

        index = uriPath.indexOf("/");
        if (index != -1) {
            path = uriPath.substring(index);
            uriPath = uriPath.substring(0, index);
        }

        RpkPageInfo rpkPageInfo = new RpkPageInfo();
        rpkPageInfo.setRpkName(scheme);
        rpkPageInfo.setPageUri(uriPath);

        JSON config = parseQueryParams(uri);
        if (null != config) {
            rpkPageInfo.setExtrasFromJson(config.toString());
        }
        rpkPageInfo.setPageId(path);
        return rpkPageInfo;
    }

    /**
     * Records where the launch came from. With a known caller, the page version becomes
     * "<package>_<scheme>" and the title becomes the package; the source_app_packagename extra
     * replaces the caller only when the caller is this app. For example, caller
     * com.example.browser with scheme hap gives version "com.example.browser_hap". With no caller,
     * the title is just the scheme.
     */
    private void setSourceInfo(Intent intent, RpkPageInfo pageInfo) {
        Uri uriData = intent.getData();
        if (uriData == null) {
            return;
        }
        String sourceApp = uriData.getScheme();
        if (!TextUtils.isEmpty(callerPackageName)) {
            String sourceAppPkg = intent.getStringExtra(SOURCE_APP_PACKAGE_KEY);

            if (TextUtils.isEmpty(sourceAppPkg) || !callerPackageName.equals(this.getPackageName())) {
                sourceAppPkg = callerPackageName;
            }
            pageInfo.setPageVersion(sourceAppPkg + "_" + sourceApp);
            sourceApp = sourceAppPkg;
        }
        pageInfo.setPageTitle(sourceApp);
    }

    /**
     * Starts PwaLauncherActivity for a stored PWA shortcut keyed by the full page URI. It returns
     * without starting anything when no record exists, when the manifest URL is empty, or when no
     * activity handles the browser web-app action.
     */
    private void startPwaApp(String packageName) {
        FastLogUtils.d(TAG, "start pwa app by deeplink");
        PwaAppDbLogic dbLogic = new PwaAppDbLogic(getApplicationContext());
        PwaShortcutInfo pwaShortcutInfo = dbLogic.queryByPackageName(packageName);
        if (pwaShortcutInfo == null) {
            FastLogUtils.d(TAG, "start pwa app error,can not get pwa data");
            return;
        }
        Intent intent = new Intent(this, PwaLauncherActivity.class);
        if (pwaShortcutInfo.getManifestUrl().isEmpty()) {
            FastLogUtils.d(TAG, "manifestUrl is empty");
            return;
        }
        if (!IntentResolver.hasActivityForAction(getApplicationContext(),
                "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
            FastLogUtils.i(TAG, "ACTION_START_PWAAPP not support.");
            return;
        }
        intent.putExtra("pwa_manifest_url", pwaShortcutInfo.getManifestUrl());
        intent.putExtra("pwa_app_name", pwaShortcutInfo.getHostApkName());
        intent.putExtra("rpk_load_source", "com.huawei.intelligent_hwfastapp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
