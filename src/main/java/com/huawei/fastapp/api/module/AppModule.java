/*
 * Exposes app-level queries to quick-app script through the Weex bridge: getInfo returns the
 * running app's name, icon, package, version and a parsed launch source, and getPackageInfo
 * reports version and signature data for another package through a callback. The static helpers
 * turn a cached source summary string into a nested map of packageName, type and extra.
 * getSourceInfo picks a branch by the summary's first "|" segment and hands the two shortcut cases
 * to getShortcutSource, which asks the package manager for the current home-screen app. The
 * restricted (card) level blocks getInfo entirely, and blocks getPackageInfo only for packages
 * whose signatures cannot be read locally.
 */
package com.huawei.fastapp.api.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.InstallAppOperator;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API for app-level feature.
 */
public class AppModule extends WXModule {
    private static final String TAG = "AppModule";

    private static final String FAST_APP_VERSION_CODE = "versionCode";

    /**
     * package name of Huawei launcher.
     */
    private static final String SOURCE_PKG_NAME_HUAWEI_LAUNCHER = "com.huawei.android.launcher";

    /**
     * Keys of the source map handed to script: the top level holds packageName, type and extra,
     * and extra may hold scene plus a nested original map with its own packageName and type.
     */
    private static final String SOURCE_PKG_NAME = "packageName";
    private static final String SOURCE_TYPE = "type";
    private static final String SOURCE_EXTRA = "extra";
    private static final String SOURCE_TYPE_SHORTCUT = "shortcut";
    private static final String SOURCE_TYPE_OTHER = "other";
    private static final String SOURCE_TYPE_UNKNOWN = "unknown";

    private static final String SOURCE_EXTRA_ORIGINAL = "original";
    private static final String SOURCE_EXTRA_SCENE = "scene";
    private static final String SOURCE_EXTRA_SCENE_SHORTCUT_API = "api";
    private static final String SOURCE_EXTRA_SCENE_SHORTCUT_DIALOG = "dialog";
    private static final String SOURCE_EXTRA_SCENE_OTHER = "other";

    /**
     * package name is from Huawei AppMarket.
     */
    private static final String ENGINE_APP_MARKET_URL = "com.huawei.appmarket_url";

    /**
     * package name is from file(quick app).
     */
    private static final String ENGINE_HWFASTAPP_URL = "hwfastapp_url";

    /**
     * package name is from by create shortcut by API.
     */
    private static final String ENGINE_SHORTCUT_API = "shortcut_api";

    /**
     * package name is from by create shortcut by dialog.
     */
    private static final String ENGINE_SHORTCUT_DIALOG = "shortcut_dialog";

    /**
     * package name is from Launcher(not create shortcut).
     */
    private static final String ENGINE_MANAGER_HISTORY_OTHER = "history_other";

    /**
     * Delivers a result only when a callback was given; every outcome of getPackageInfo goes
     * through here except a non-JSONObject argument, which delivers nothing.
     */
    private static void callbackJs(JSCallback callBack, Result.Payload payload) {
        if (callBack != null) {
            callBack.invoke(payload);
        }
    }

    /**
     * get the default launcher package name
     *
     * @param context Context
     * @return package name of launcher
     */
    public static String getDefaultLauncherPkgName(Context context) {
        // With no context the Huawei launcher package is returned as a fixed fallback, without
        // querying the device.
        if (context == null) {
            FastLogUtils.e(TAG, "getDefaultLauncherPkgName: mWXSDKInstance is null!");
            return SOURCE_PKG_NAME_HUAWEI_LAUNCHER;
        }
        // ACTION_MAIN with CATEGORY_HOME and MATCH_DEFAULT_ONLY resolves to the default home app,
        // whose package becomes the source packageName for shortcut launches.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }

    /**
     * get managerHistoryShortcutSource info.
     *
     * @param pkgSource source
     * @param context Context
     * @return source info
     */
    public static Map<String, Object> getManagerHistoryShortcutSource(String pkgSource, Context context) {
        // Builds the same shape as getShortcutSource, except that scene is always "other" rather
        // than being chosen from a parameter.
        Map<String, Object> source = new HashMap<>(3);
        Map<String, Object> extraInfo = new HashMap<>(2);
        Map<String, Object> originalInfo = new HashMap<>(2);
        source.put(SOURCE_PKG_NAME, getDefaultLauncherPkgName(context));
        source.put(SOURCE_TYPE, SOURCE_TYPE_SHORTCUT);

        // scene
        extraInfo.put(SOURCE_EXTRA_SCENE, SOURCE_EXTRA_SCENE_OTHER);

        // original
        if (!TextUtils.isEmpty(pkgSource)) {
            // Only a value with exactly one underscore is recorded as original:
            // "com.example.demo_base" gives packageName "com.example.demo" and type "base", while
            // "a_b_c" splits into three parts and original is left out.
            String[] s = pkgSource.split("_");
            if (s.length == 2) {
                originalInfo.put(SOURCE_PKG_NAME, s[0]);
                originalInfo.put(SOURCE_TYPE, s[1]);
                extraInfo.put(SOURCE_EXTRA_ORIGINAL, originalInfo);
            }
        }

        source.put(SOURCE_EXTRA, extraInfo);
        return source;
    }


    /**
     * get shortcut source info.
     *
     * @param param eg:shortcut_dialog
     * @param pkgSource eg:com.example.demo.testdemo_base
     * @param context Context
     * @return Source info(java.util.Map()).
     */
    public static Map<String, Object> getShortcutSource(String param, String pkgSource, Context context) {
        Map<String, Object> source = new HashMap<>(3);
        Map<String, Object> extraInfo = new HashMap<>(2);
        Map<String, Object> originalInfo = new HashMap<>(2);
        source.put(SOURCE_PKG_NAME, getDefaultLauncherPkgName(context));
        source.put(SOURCE_TYPE, SOURCE_TYPE_SHORTCUT);

        // scene
        if (ENGINE_SHORTCUT_API.equals(param)) {
            extraInfo.put(SOURCE_EXTRA_SCENE, SOURCE_EXTRA_SCENE_SHORTCUT_API);
        } else if (ENGINE_SHORTCUT_DIALOG.equals(param)) {
            extraInfo.put(SOURCE_EXTRA_SCENE, SOURCE_EXTRA_SCENE_SHORTCUT_DIALOG);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        // original
        if (!TextUtils.isEmpty(pkgSource)) {
            // Same underscore rule as above; the documented "com.example.demo.testdemo_base" gives
            // original packageName "com.example.demo.testdemo" and type "base".
            String[] s = pkgSource.split("_");
            if (s.length == 2) {
                originalInfo.put(SOURCE_PKG_NAME, s[0]);
                originalInfo.put(SOURCE_TYPE, s[1]);
                extraInfo.put(SOURCE_EXTRA_ORIGINAL, originalInfo);
            }
        }

        // Here extra is always a map, even when it holds nothing, unlike getSourceInfo's default,
        // where extra is the string "{}".
        source.put(SOURCE_EXTRA, extraInfo);
        return source;
    }

    /**
     * Get application entry source application information.
     *
     * @param summary The source information stored in the cache.
     * @param context Context
     * @return The source application information.
     */
    public static Object getSourceInfo(String summary, Context context) {
        FastLogUtils.i(TAG, "getSourceInfo: pkgSource=" + summary);
        Map<String, Object> source = new HashMap<>(5);
        // Defaults returned on empty or unparseable input: packageName and type are "unknown" and
        // extra is the literal string "{}", not a map.
        source.put(SOURCE_PKG_NAME, SOURCE_TYPE_UNKNOWN);
        source.put(SOURCE_TYPE, SOURCE_TYPE_UNKNOWN);
        source.put(SOURCE_EXTRA, "{}");
        if (TextUtils.isEmpty(summary)) {
            FastLogUtils.e(TAG, "getSourceInfo: package source info is null ");
            return source;
        }
        // The first "|" segment chooses the case, and for shortcuts the second segment carries the
        // original source. A summary made only of separators, such as "|", splits to an empty
        // array, hence the isEmpty check.
        List<String> pkgInfo = Arrays.asList(summary.split("\\|"));
        if (pkgInfo.isEmpty()) {
            return source;
        }
        switch (pkgInfo.get(0)) {
            // These three fixed tags are split on "_" into packageName and type: "hwfastapp_url"
            // gives hwfastapp/url, "com.huawei.appmarket_url" gives com.huawei.appmarket/url and
            // "history_other" gives history/other.
            case ENGINE_HWFASTAPP_URL:
            case ENGINE_APP_MARKET_URL:
            case ENGINE_MANAGER_HISTORY_OTHER:
                String[] split = pkgInfo.get(0).split("_");
                if (split.length == 2) {
                    source.put(SOURCE_PKG_NAME, split[0]);
                    source.put(SOURCE_TYPE, split[1]);
                }
                break;
            // Shortcut cases need exactly two segments:
            // "shortcut_api|com.example.demo.testdemo_base" is replaced by a fresh map from
            // getShortcutSource with scene "api" and that original. With one or three segments the
            // unknown defaults stay.
            case ENGINE_SHORTCUT_API:
                if (pkgInfo.size() == 2) {
                    source = getShortcutSource(ENGINE_SHORTCUT_API, pkgInfo.get(1), context);
                }
                break;
            case ENGINE_SHORTCUT_DIALOG:
                if (pkgInfo.size() == 2) {
                    source = getShortcutSource(ENGINE_SHORTCUT_DIALOG, pkgInfo.get(1), context);
                }
                break;
            // Any other first segment is read as a package name with an optional "_type" suffix:
            // "com.foo" yields type "other", "com.foo_bar" yields type "bar", and three or more
            // parts keep the unknown defaults.
            default:
                split = pkgInfo.get(0).split("_");
                if (split.length == 2) {
                    source.put(SOURCE_PKG_NAME, split[0]);
                    source.put(SOURCE_TYPE, split[1]);
                } else if (split.length == 1) {
                    source.put(SOURCE_PKG_NAME, split[0]);
                    source.put(SOURCE_TYPE, SOURCE_TYPE_OTHER);
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
                break;
        }
        FastLogUtils.d(TAG, "getSourceInfo: source=" + source.toString());
        return source;
    }

    /**
     * Get  application information.
     *
     * @return jsObj
     */
    @JSMethod (uiThread = false, promise = false)
    public JSONObject getInfo() {
        // Each early return gives script an empty object rather than an error, so callers see
        // missing fields instead of a failure.
        JSONObject jsObj = new JSONObject();
        if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
            FastLogUtils.e(TAG, "AppModule can not  getInfo at card.");
            return jsObj;
        }
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return jsObj;
        }
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            FastLogUtils.e(TAG, "context is null ");
            return jsObj;
        }
        WXSDKInstance wxSdkInstance = mWXSDKInstance;
        RuntimeAppInfo packageInfo = null;
        // The page config is read only from a FastSdkInstance; any other instance type leaves
        // packageInfo null and ends with the empty result.
        if (wxSdkInstance instanceof FastSdkInstance) {
            packageInfo = ((FastSdkInstance) wxSdkInstance).getPageConfig();
        }
        if (packageInfo == null) {
            FastLogUtils.e(TAG, "packageInfo is null ");
            return jsObj;
        }
        // Null strings become empty strings so that script always sees each key; versionCode is
        // put exactly as returned.
        jsObj.put("name", packageInfo.getName() == null ? "" : packageInfo.getName());
        jsObj.put("icon", packageInfo.getIcon() == null ? "" : packageInfo.getIcon());
        jsObj.put("packageName", packageInfo.getPackageName() == null ? "" : packageInfo.getPackageName());
        jsObj.put("versionName", packageInfo.getVersionName() == null ? "" : packageInfo.getVersionName());
        jsObj.put(FAST_APP_VERSION_CODE, packageInfo.getVersionCode());
        jsObj.put("logLevel", packageInfo.getLogo() == null ? "" : packageInfo.getLogo());

        // parse the source info.
        Object source = getSourceInfo(packageInfo.getSummary(), context);
        jsObj.put("source", source);

        return jsObj;
    }

    /**
     * Get application information.
     *
     * @param args Parameters for calling this interface.
     * @param jsCallback callback
     */
    @JSMethod (uiThread = false, promise = false)
    public void getPackageInfo(Object args, final JSCallback jsCallback) {
        // Failure codes: missing args or an empty packageName give 202, a missing instance gives
        // 200, and a restricted lookup or an app that is not installed gives 1000.
        Result.Payload payload;

        if (args == null) {
            FastLogUtils.e(TAG, "getPackageInfo------invalid param!");
            payload = Result.builder().fail("getPackageInfo------invalid param!", 202);
        } else if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            payload = Result.builder().fail("getPackageInfo---COMMON_ERROR!", 200);
        } else if (args instanceof JSONObject) {
            JSONObject packageInfo = new JSONObject();
            String packageName = ((JSONObject) args).getString("packageName");
            if (TextUtils.isEmpty(packageName)) {
                FastLogUtils.e(TAG, "getPackageInfo------packageName is null");
                payload = Result.builder().fail("getPackageInfo------invalid param!", 202);
            } else {
                // Locally found signature digests mark an installed native app, so its version
                // name, version code and signatures are read straight from the device.
                List<String> signatures =
                        InstalledPackageUtils.getSignatureDigests(mWXSDKInstance.getContext(), packageName);
                // signatures greater than 0, means Its signature information is obtained locally
                if (signatures == null || signatures.size() <= 0) {
                    // under restriction, packageInfo of apps that are not installed locally can't be queried.
                    if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
                        FastLogUtils.e(TAG, "API cannot get native app packageInfo.");
                        payload = Result.builder().fail("API cannot get native app packageInfo", 1000);
                        // Returns right after its own callback so that the shared callback at the
                        // end does not fire a second time.
                        callbackJs(jsCallback, payload);
                        return;
                    }
                    // Otherwise the installer service is asked, and a reply without a signatures
                    // key counts as not installed.
                    JSONObject queryInfo =
                            InstallAppOperator.queryInstalledAppInfo(mWXSDKInstance.getContext(), packageName);
                    // does not contain signatures, means something error occur
                    if (queryInfo == null || !queryInfo.containsKey("signatures")) {
                        FastLogUtils.e(TAG, "getPackageInfo-----app not install");
                        payload = Result.builder().fail("getPackageInfo-----app not install", 1000);
                    } else {
                        try {
                            // versionCode is rewritten as an int when it parses, so "12" becomes
                            // 12; on NumberFormatException the stored value is left unchanged and
                            // success is still sent.
                            if (queryInfo.containsKey(FAST_APP_VERSION_CODE)) {
                                queryInfo.put(FAST_APP_VERSION_CODE,
                                        Integer.parseInt(queryInfo.getString(FAST_APP_VERSION_CODE)));
                            }
                        } catch (NumberFormatException e) {
                            FastLogUtils.e(TAG, "getPackageInfo-----NumberFormatException");
                        }
                        callbackJs(jsCallback, Result.builder().success(queryInfo));
                        return;
                    }
                } else {
                    FastLogUtils.d(TAG, "NativeApp packageName =" + packageName);
                    packageInfo.put("versionName",
                            InstalledPackageUtils.getVersionName(mWXSDKInstance.getContext(), packageName));
                    packageInfo.put(FAST_APP_VERSION_CODE,
                            InstalledPackageUtils.getVersionCode(mWXSDKInstance.getContext(), packageName));
                    packageInfo.put("signatures", signatures);
                    payload = Result.builder().success(packageInfo);
                }
            }
        } else {
            // Arguments that are neither null nor a JSONObject end here without invoking the
            // callback.
            return;
        }

        callbackJs(jsCallback, payload);
    }
}
