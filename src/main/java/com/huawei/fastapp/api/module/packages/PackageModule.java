/*
 * Exposes package queries and package installation to JS pages through methods marked @JSMethod.
 * Each method first extracts a package name from the params string with
 * PackageInfoUtils.parsePackageName; an empty name fails with code 202. All answers go through
 * callbackJs, which ignores a null callback. getInfo and getSignatureDigests return what
 * PackageInfoUtils reports for the chosen InfoType and fail with code 1000 when that result is
 * empty. hasInstalled asks the PackageManager and then the FastSdkInstance adapter. install checks
 * for the market app, opens that app's details page for the package, and then reports the jump to
 * the BI adapter.
 */
package com.huawei.fastapp.api.module.packages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.PackageInfoUtils;
import com.huawei.fastapp.commons.adapter.PackageInfoAdapter;
import com.huawei.fastapp.commons.bi.BiEventHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides app management capability. It supports the capabilities of get app information,
 * query if the app is installed, and install the app through the app market.
 */
public class PackageModule extends WXModule {
    private static final String TAG = "PackageModule";

    /**
     * Key of the single boolean entry returned by hasInstalled and install.
     */
    private static final String RESULT_KEY_RESULT = "result";

    /**
     * Package of the market app that install checks for and opens.
     */
    private static final String PACKAGE_NAME_HIAPP = "com.huawei.appmarket";

    private static final String PARAM_PACKAGE_NAME_KEY = "package";

    /**
     * Selects which details PackageInfoUtils.getPackageInfo returns for a package.
     */
    public enum InfoType {
        Version,
        Signature,
        Other
    }

    /**
     * input param from js
     *
     * @param params input param from js, one of them should be the package name field
     *               <p>
     *               key: package value: package name
     */
    @JSMethod
    public void getInfo(String params, @Nullable JSCallback callback) {
        FastLogUtils.d(TAG, "getInfo pkg:" + params);
        String pkg = PackageInfoUtils.parsePackageName(params);
        if (TextUtils.isEmpty(pkg)) {
            callbackJs(callback, Result.builder().fail("getInfo: param error", 202));
            return;
        }
        JSONObject object = PackageInfoUtils.getPackageInfo(mWXSDKInstance, pkg, InfoType.Version);
        // An empty object is treated as not installed. The code relies on getPackageInfo never
        // returning null, since isEmpty would throw.
        if (object.isEmpty()) {
            FastLogUtils.e(TAG, "getInfo: pkg has not be installed");
            callbackJs(callback, Result.builder().fail("getInfo: can not find installed pkg", 1000));
            return;
        }
        callbackJs(callback, Result.builder().success(object));
        FastLogUtils.d(TAG, "getInfo: succ");
    }

    @JSMethod
    public void getSignatureDigests(String params, @Nullable JSCallback callback) {
        FastLogUtils.d(TAG, "getSignatureDigests pkg:" + params);
        String pkg = PackageInfoUtils.parsePackageName(params);
        if (TextUtils.isEmpty(pkg)) {
            callbackJs(callback, Result.builder().fail("getSignatureDigests: param error", 202));
            return;
        }
        JSONObject object = PackageInfoUtils.getPackageInfo(mWXSDKInstance, pkg, InfoType.Signature);
        if (object.isEmpty()) {
            FastLogUtils.e(TAG, "getSignatureDigests: failed");
            callbackJs(callback, Result.builder().fail("getSignatureDigests: can not find installed pkg", 1000));
            return;
        }
        callbackJs(callback, Result.builder().success(object));
        FastLogUtils.d(TAG, "getSignatureDigests: succ");
    }

    @JSMethod
    public void hasInstalled(String params, @Nullable JSCallback callback) {
        String pkg = PackageInfoUtils.parsePackageName(params);
        if (TextUtils.isEmpty(pkg)) {
            callbackJs(callback, Result.builder().fail("hasInstalled: param error", 202));
            return;
        }
        // The APK check runs first and short-circuits, so the adapter is consulted only when the
        // PackageManager does not know the name. Once the name parses, the answer is always a
        // success of the form {result: true|false}.
        boolean isInstalled = hasInstalledAPK(pkg) || hasInstalledRPK(pkg);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put(RESULT_KEY_RESULT, isInstalled);
        callbackJs(callback, Result.builder()
                .success(result));
    }

    /**
     * Returns true only when a context exists and the PackageManager lookup succeeds.
     * NameNotFoundException, a null instance and a null context all yield false.
     * GET_CONFIGURATIONS only adds data to the returned info and does not change whether the
     * lookup succeeds.
     */
    private boolean hasInstalledAPK(@NonNull String pkg) {
        PackageInfo packageInfo = null;
        try {
            Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
            if (context != null) {
                packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // do nothing
        }
        // packageInfo is not null ---> true
        // packageInfo is null ---> false
        return packageInfo != null;
    }

    /**
     * Only a FastSdkInstance supplies the PackageInfoAdapter used here. Any other instance type, a
     * null adapter or a null context yields false.
     */
    private boolean hasInstalledRPK(@NonNull String pkg) {
        FastSdkInstance fastSdkInstance =
                (mWXSDKInstance != null && mWXSDKInstance instanceof FastSdkInstance)
                        ? (FastSdkInstance) mWXSDKInstance : null;
        if (fastSdkInstance != null) {
            PackageInfoAdapter adapter = fastSdkInstance.getJsAdapter();
            if (adapter != null) {
                Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
                if (context != null) {
                    return adapter.isPackageInstalled(context, pkg);
                }
            }
        }
        return false;
    }

    @JSMethod
    public void install(String params, @Nullable JSCallback callback) {
        String pkg = PackageInfoUtils.parsePackageName(params);
        if (TextUtils.isEmpty(pkg)) {
            callbackJs(callback, Result.builder().fail("install: param error", 202));
            return;
        }
        // Without the market app the appmarket: URI has no handler, so the call fails early with
        // code 200 instead of reaching startActivity.
        if (!hasInstalledAPK(PACKAGE_NAME_HIAPP)) {
            callbackJs(callback, Result.builder().fail("install: Huawei app market is not installed", 200));
            return;
        }
        try {
            String url = "appmarket://details?id=" + pkg + "&channelId=hwFastappJump";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
            if (context == null) {
                callbackJs(callback, Result.builder().fail("install: context is null", 200));
                return;
            }
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put(RESULT_KEY_RESULT, true);

            // Success means only that the activity start did not throw. It does not mean the
            // package has been installed.
            callbackJs(callback, Result.builder()
                    .success(result));

            reportJumpToAppToBI(context, PACKAGE_NAME_HIAPP);
        } catch (Exception exception) {
            callbackJs(callback, Result.builder().fail("install fail.", 200));
        }
    }

    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * Records the jump as a launch event. The event carries the source package from BiEventHelper,
     * the target package and the fixed action "pkg.install". When the SDK manager has no BI
     * adapter, the report is skipped and only logged.
     */
    private void reportJumpToAppToBI(Context context, String pkgName) {
        BiReporter iBiNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
        if (iBiNormAdapter == null) {
            FastLogUtils.e(TAG, "reportJumpToAppToBI iBiNormAdapter is null");
            return;
        }
        iBiNormAdapter.reportLaunch(context, BiEventHelper.getSrcPackageName(mWXSDKInstance), pkgName,
                "pkg.install");
    }
}
