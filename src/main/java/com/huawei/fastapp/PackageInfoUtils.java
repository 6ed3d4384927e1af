/*
 * Answers package-related queries for the runtime. It checks an authorization request through
 * AuthManager and reads version or signature data for a package. It also compares the current
 * app's minimum platform version and pulls a package name out of a JSON parameter. getPackageInfo
 * asks the Android PackageManager first and, only when that lookup does not return, falls back to
 * the installed fast-app records from InstallAppOperator, unless the registry's restriction level
 * forbids it. Results are fastjson objects, and an empty object means nothing was found.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.SQLException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;

/**
 * PackageInfo 工具类
 * Provides a utility class for package info
 */
public class PackageInfoUtils {
    private static final String TAG = "PackInfoUtils";
    private static final String PACKAGE_KEY = "package";
    private static final String VERSION_CODE_KEY = "versionCode";
    private static final String VERSION_NAME_KEY = "versionName";
    private static final String SIGNATURE_DIGESTS_KEY = "signatureDigests";
    private static final String SIGNATURES_KEY = "signatures";

    /**
     * 获取鉴权状态
     * Get authorization status
     *
     * @param params 鉴权参数
     * @param instance wx实例
     * @param callback 权限反馈
     */
    public static void authorize(String params, WXSDKInstance instance,
            HmsModuleBase.HmsPermissionCallback callback) {
        // Only a FastSdkInstance carries a page config with a certificate; a null or other
        // instance returns without ever invoking callback.
        if (instance == null || !(instance instanceof FastSdkInstance)) {
            return;
        }
        String certificate = ((FastSdkInstance) instance).getPageConfig().getCertificate();
        Context context = instance.getContext();
        // If the context is not an Activity, the callback is never
        // invoked. An empty certificate reports a denial.
        if (context instanceof Activity) {
            if (TextUtils.isEmpty(certificate)) {
                FastLogUtils.e(TAG, "certificate empty!");
                callback.onResult(false, "certificate empty");
                return;
            }
            ArrayList<String> tempScopeList = new ArrayList<>();
            // tempScopeList starts empty and is handed to authenticate. The callback maps code 0
            // to allowed and any other code to denied, with the code included in the info text, so
            // code 3 reports false.
            AuthManager.getInstance().authenticate(params, certificate, tempScopeList,
                    new AuthManager.AuthCallback() {
                        @Override
                        public void onResult(int code) {
                            boolean isAllow = false;
                            String info;
                            if (code == 0) {
                                info = "code:" + code + ",auth success";
                                isAllow = true;
                            } else {
                                info = "code:" + code + ",auth faile";
                            }
                            callback.onResult(isAllow, info);
                        }
                    }, context);
        }
    }

    /**
     * 获取统计APP信息
     * Get app information
     *
     * @param instance wx实例
     * @param packageName 包名
     * @param searchMode 查询类型
     * @return json
     */
    public static JSONObject getPackageInfo(WXSDKInstance instance, String packageName,
            PackageModule.InfoType searchMode) {
        // Both lookups write into this one object; a null instance or context returns it empty.
        JSONObject result = new JSONObject();
        Context context = instance == null ? null : instance.getContext();
        if (context == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance.getContext() is null");
            return result;
        }
        try {
            // AppInfo
            PackageManager packageManager = context.getPackageManager();
            // GET_SIGNATURES is requested so that packageInfo.signatures is filled for
            // putSignatures.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                switch (searchMode) {
                    case Version:
                        putVersion(packageInfo, result);
                        break;
                    case Signature:
                        putSignatures(packageInfo, result);
                        break;
                    default:
                        FastLogUtils.e(TAG, "undefined SearchMode");
                }
                // Once PackageManager finds the package, the fast-app lookup is skipped, even when
                // searchMode matched neither case.
                return result;
            } else {
                FastLogUtils.i(TAG, "get package packageInfo failed");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package not installed on the device falls through to the fast-app lookup below.
            FastLogUtils.e(TAG, "Package app has not be installed");
        }
        // FastAppInfo
        if (FastAppRegistry.getRestrictionLevel() == FastAppRegistry.RestrictionLevel.RESTRICTION) {
            FastLogUtils.i(TAG, "API cannot get fast app packageInfo.");
            return result;
        }
        try {
            JSONObject info = InstallAppOperator.queryInstalledAppInfo(context, packageName);
            if (info != null && (!info.isEmpty())) {
                switch (searchMode) {
                    case Version:
                        result.put(VERSION_CODE_KEY, info.get(VERSION_CODE_KEY));
                        result.put(VERSION_NAME_KEY, info.get(VERSION_NAME_KEY));
                        break;
                    case Signature:
                        // Both keys copy the stored "signatures" value, matching putSignatures,
                        // which also writes one array under both keys.
                        result.put(SIGNATURE_DIGESTS_KEY, info.get(SIGNATURES_KEY));
                        result.put(SIGNATURES_KEY, info.get(SIGNATURES_KEY));
                        break;
                    default:
                        FastLogUtils.e(TAG, "undefined SearchMode");
                }
            } else {
                FastLogUtils.i(TAG, "getPackageInfo-----app not install");
            }
        } catch (IllegalStateException | SQLException e1) {
            FastLogUtils.e(TAG, "Package fast app has not be installed");
        }
        return result;
    }

    private static void putSignatures(PackageInfo packageInfo, JSONObject result) {
        Signature[] signatures = packageInfo.signatures;
        if (signatures != null) {
            JSONArray array = new JSONArray();
            for (Signature signature:signatures) {
                // Each signature is replaced by its SHA-256 digest computed by
                // InstalledPackageUtils, so the raw signature bytes are not placed in the result.
                array.add(InstalledPackageUtils.sha256Digest(signature.toByteArray()));
            }
            result.put(SIGNATURE_DIGESTS_KEY, array);
            result.put(SIGNATURES_KEY, array);
        } else {
            FastLogUtils.e(TAG, "package has no signature");
        }
    }

    private static void putVersion(PackageInfo packageInfo, JSONObject result) {
        // versionCode is the integer field read directly from PackageInfo.
        result.put(VERSION_CODE_KEY, packageInfo.versionCode);
        result.put(VERSION_NAME_KEY, packageInfo.versionName);
    }

    /**
     * 判断版本是否大于等于
     * Determine whether the version is greater than or equal to
     *
     * @param minVersion 最低版本
     * @return 是否满足
     */
    public static boolean isVersionAtLeast(int minVersion) {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getCurrentAppInfo();
        // No current app info gives false; a minimum platform version of 5 passes for minVersion 4
        // or 5 but not 6.
        return appInfo != null && appInfo.getMinPlatformVersion() >= minVersion;
    }

    /**
     * 解析包名
     * Parse packageName
     *
     * @param param 参数
     * @return packageName
     */
    public static String parsePackageName(String param) {
        String packageName = null;
        // A null or empty param, unparseable JSON, or a missing "package" key all yield null.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsObj = JSON.parseObject(param);
                if (jsObj != null) {
                    packageName = jsObj.getString(PACKAGE_KEY);
                } else {
                    FastLogUtils.e(TAG, "parsePackageName: jsObj is null");
                }
            } catch (JSONException e) {
                FastLogUtils.e(TAG, "parsePackageName: param parse error");
            }
        }
        return packageName;
    }
}
