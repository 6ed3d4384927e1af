/*
 * Base for a share platform. share checks the page context and parameters, asks the subclass for
 * an intent, fills it with the share fields plus the callback's instance and callback ids, and
 * starts it for a result with a request code chosen by platform. handleActivityResult turns a
 * returned __ret_code__ into success, failure or cancel on the given callback. Subclasses supply
 * the target package, the intent and the app id through protected hooks, each of which returns
 * null here.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

/**
 * A share platform: starts its share screen with the share parameters (request code by platform) and hands the
 * screen's answer (__ret_code__ 0 success, 1 error, 2 cancel) to the page's callback.
 */
public abstract class ShareChannel {
    private static final String TAG = "ShareChannel";

    /**
     * Request codes: 14 and 19 for the two named platforms, 18 for every other platform value,
     * including null.
     */
    private static final int REQUEST_WEIXIN = 14;

    private static final int REQUEST_SYSTEM = 18;

    private static final int REQUEST_WEIXIN_CIRCLE = 19;

    /**
     * Code reported for failures raised here, and the default when the share screen gives no
     * __err_code__.
     */
    private static final int ERROR_CODE = 200;

    /**
     * The channel can be offered when its target app is installed.
     */
    public boolean isAvailable(Context context) {
        // With the default hooks the target package is null, so the base class reports
        // unavailable.
        String targetPackage = getTargetPackage();
        if (context == null || TextUtils.isEmpty(targetPackage)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // maps to false.
            context.getPackageManager().getPackageInfo(targetPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each hook pair below delegates to a second method that returns null, so a subclass may
     * override either one.
     */
    protected String getTargetPackage() {
        return getPackageName();
    }

    protected String getPackageName() {
        return null;
    }

    protected Intent createShareIntent(Context context) {
        return createIntent(context);
    }

    protected Intent createIntent(Context context) {
        return null;
    }

    protected String getChannelType(JSONObject data, String packageName) {
        return getShareTarget(data, packageName);
    }

    protected String getShareTarget(JSONObject data, String packageName) {
        return null;
    }

    /**
     * Starts the share screen for the platform; false when it cannot be started (the callback has the failure).
     */
    public boolean share(JSONObject data, JSCallback callback, FastSdkInstance instance, String platform) {
        Context context = instance == null ? null : instance.getContext();
        // startActivityForResult needs an Activity; fail tolerates a null callback and then only
        // logs.
        if (!(context instanceof Activity) || data == null || callback == null) {
            fail(callback, "share context or params missing");
            return false;
        }
        Intent intent = createShareIntent(context);
        if (intent == null) {
            fail(callback, "share not supported");
            return false;
        }
        String packageName = instance.getPackageName();
        Integer shareType = data.getInteger("shareType");
        String imagePath = data.getString("imagePath");
        AppPathResolver resolver = instance.getCallbackHelper();
        // The image path is resolved only when a resolver exists and the path is non-empty;
        // otherwise the transform path equals the raw value, possibly null.
        String transformPath = (resolver == null || TextUtils.isEmpty(imagePath))
                ? imagePath : resolver.resolvePath(imagePath);
        intent.putExtra("__is_req__", true);
        intent.putExtra("__fast_app_package_name__", packageName);
        intent.putExtra("__app_id__", getChannelType(data, packageName));
        // The instance and callback ids identify the page callback the request came from.
        intent.putExtra("__instance_id__", callback.getInstanceId());
        intent.putExtra("__callback_id__", callback.getCallbackId());
        intent.putExtra("__share_platform__", platform);
        intent.putExtra("__share_type__", shareType == null ? -1 : shareType);
        intent.putExtra("__share_title__", data.getString("title"));
        intent.putExtra("__share_summary__", data.getString("summary"));
        intent.putExtra("__share_target_url__", data.getString("targetUrl"));
        intent.putExtra("__share_image_base_path__", imagePath);
        intent.putExtra("__share_image_transform_path__", transformPath);
        intent.putExtra("__share_media_url__", data.getString("mediaUrl"));
        try {
            ((Activity) context).startActivityForResult(intent, getRequestCode(platform));
            // true only means the share screen was started, not that sharing succeeded.
            return true;
        } catch (ActivityNotFoundException e) {
            fail(callback, "share activity not found");
            return false;
        }
    }

    /**
     * Hands the share screen's answer to the callback.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, JSCallback callback) {
        if (callback == null) {
            FastLogUtils.i(TAG, "share result without callback: " + requestCode);
            return;
        }
        // No result intent, or no __ret_code__ extra, counts as 2, a cancel.
        int retCode = data == null ? 2 : data.getIntExtra("__ret_code__", 2);
        if (retCode == 0) {
            callback.invoke(Result.builder().success());
        } else if (retCode == 1) {
            // data is non-null here, since a null intent gives code 2. Example: code 1 without
            // __err_str or __err_code__ yields fail("share fail", 200).
            String errorText = data.getStringExtra("__err_str");
            callback.invoke(Result.builder().fail(errorText == null ? "share fail" : errorText,
                    data.getIntExtra("__err_code__", ERROR_CODE)));
        } else {
            // Code 2 and any other value, such as 5, are reported as a cancel.
            callback.invoke(Result.builder().cancel(""));
        }
    }

    private static int getRequestCode(String platform) {
        if ("WEIXIN".equals(platform)) {
            return REQUEST_WEIXIN;
        }
        if ("WEIXIN_CIRCLE".equals(platform)) {
            return REQUEST_WEIXIN_CIRCLE;
        }
        return REQUEST_SYSTEM;
    }

    /**
     * Logs the message as a warning and, when a callback exists, reports it with code 200.
     */
    private static void fail(JSCallback callback, String message) {
        FastLogUtils.w(TAG, message);
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, ERROR_CODE));
        }
    }

}
