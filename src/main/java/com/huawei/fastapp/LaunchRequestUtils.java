/*
 * Turns a hwfastapp or hap URI into an RpkPageInfo launch request. The package name and page path
 * come from the URI, while display, preload and action-bar settings come from LaunchOptions. Query
 * parameters become a JSON string of extras. Other schemes, a null context, an empty package name
 * and a failure to apply the extras all yield null.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.quickapp.LaunchOptions;

import java.util.List;
import java.util.Set;

public class LaunchRequestUtils
{
    private static final String ACTIONBAR_LOCK_CUSTOMIZE_NAME = "hw_actionbar_lock_customize";

    private static final String ACTIONBAR_LOCK_STATUS_NAME = "hw_actionbar_lock_status";

    private static final String HAP_APP_PREFIX = "hap://app/";

    private static final String HAP_SCHEME = "hap";

    private static final String HWFASTAPP_SCHEME = "hwfastapp";

    private static final String TAG = "QuickAppEngineSDK";

    public static String getAppIdFromUrl(final String s) {
        if (TextUtils.isEmpty((CharSequence)s)) {
            Log.e("QuickAppEngineSDK", "url is empty");
            return "";
        }
        if (s.startsWith("hap://app/")) {
            String substring = s.substring("hap://app/".length());
            if (substring.contains("?")) {
                substring = substring.substring(0, substring.indexOf("?"));
            }
            if (!substring.contains("/")) {
                return substring;
            }
            return substring.substring(0, substring.indexOf("/"));
        }
        else {
            Log.d("QuickAppEngineSDK", "un matched scheme:" + s);
            return "";
        }
    }

    /**
     * Returns the text between the first occurrence of the package name and '?' or the end: for
     * the example URL and "com.example.demo" it is "/page". It gives "" when either argument is
     * empty or the name is not found.
     */
    public static String getPathAfterPackage(final String s, final String s2) {
        if (TextUtils.isEmpty((CharSequence)s) || TextUtils.isEmpty((CharSequence)s2)) {
            Log.e("QuickAppEngineSDK", "url or packageName is empty");
            return "";
        }
        final int start = s.indexOf(s2);
        if (start == -1) {
            return "";
        }
        final int n = start + s2.length();
        final int index = s.indexOf("?", n);
        String substring;
        if (index == -1) {
            substring = s.substring(n);
        }
        else {
            substring = s.substring(n, index);
        }
        return substring;
    }

    public static RpkPageInfo createLaunchRequest(final Context context, final Uri uri, final LaunchOptions launchOptions) {
        final RpkPageInfo rpkPageInfo = new RpkPageInfo();
        String pkgName = null;
        String path = null;
        if ("hwfastapp".equals(uri.getScheme())) {
            pkgName = uri.getHost();
            path = uri.getPath();
            Log.d("QuickAppEngineSDK", "hw packageName " + pkgName + "pageUri " + path);
        }
        else {
            if (!"hap".equals(uri.getScheme())) {
                return null;
            }
            pkgName = getAppIdFromUrl(uri.toString());
            path = getPathAfterPackage(uri.toString(), pkgName);
            Log.d("QuickAppEngineSDK", "hap packageName " + pkgName + "pageUri " + path);
        }
        // A bare "/" or empty path counts as no page and is stored as null.
        if ("/".equals(path) || "".equals(path)) {
            path = null;
        }
        // The context is checked only after parsing, and a null context or missing package rejects
        // the whole request.
        if (context == null || TextUtils.isEmpty((CharSequence)pkgName)) {
            Log.e("QuickAppEngineSDK", "context is null or packageName is empty!");
            return null;
        }
        // The package name goes into the page URI and the path into the page id, and the rpk name
        // holds the host app's package.
        rpkPageInfo.setPageUri(pkgName);
        rpkPageInfo.setPageId(path);
        rpkPageInfo.setRpkName(context.getPackageName());
        rpkPageInfo.setDisplayMode(launchOptions.getShortCut());
        rpkPageInfo.setPreloaded(launchOptions.isLastedRpk());
        final MenuBarOptions configBean = new MenuBarOptions();
        configBean.setName(launchOptions.getActionBarCustomize());
        configBean.setEnabled(launchOptions.isActionBarLockStatus());
        rpkPageInfo.setPageSource(configBean);
        try {
            final String queryParamsJson = getQueryParamsJson(uri);
            if (!TextUtils.isEmpty((CharSequence)queryParamsJson)) {
                rpkPageInfo.setExtrasFromJson(queryParamsJson);
            }
        }
        catch (Exception ex) {
            // An exception from reading or applying the extras rejects the whole launch request.
            return null;
        }
        return rpkPageInfo;
    }

    /**
     * Example: "?a=1&b=2&b=3" gives {"a":"1","b":["2","3"]}. A URI without query parameters gives
     * "", and keys without any value are left out.
     */
    public static String getQueryParamsJson(final Uri uri) {
        final Set<String> queryParameterNames = uri.getQueryParameterNames();
        JSONObject jsonObject = null;
        if (queryParameterNames != null && queryParameterNames.size() > 0) {
            jsonObject = new JSONObject();
            for (final String key : queryParameterNames) {
                final List<String> queryParameters = uri.getQueryParameters(key);
                // a single value is stored as is, several values as a list
                Object o;
                if (queryParameters.size() <= 1) {
                    if (queryParameters.size() > 0) {
                        o = queryParameters.get(0);
                    }
                    else {
                        Log.d("QuickAppEngineSDK", "Other cases.");
                        continue;
                    }
                }
                else {
                    o = queryParameters;
                }
                jsonObject.put(key, o);
            }
        }
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return "";
    }
}
