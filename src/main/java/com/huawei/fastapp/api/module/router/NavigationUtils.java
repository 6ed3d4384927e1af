/*
 * Turns router URLs from a running app instance into Android activity launches.
 * jumpByUrlWithSource is the dispatcher: internal file URIs are resolved and opened as files, http
 * and https go to the in-app WebViewActivity, hap goes to jumpByInnerDeeplink, and any other
 * scheme goes to jumpOpenFileWithSource, which asks the user to confirm before leaving for another
 * app. Mail, SMS and dialer intents are built by separate public entry points. Launch flags for
 * outgoing deeplinks come from the LAUNCH_MODE_FLAGS table, filled once in the static block and
 * read by applyLaunchFlags.
 */
package com.huawei.fastapp.api.module.router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.FileHelper;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.api.module.share.ShareFileProvider;
import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.commons.adapter.CommonAdapterApi;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NavigationUtils {
    private static final String CLEAR_TASK_MODE = "clearTask";
    private static final String HAP_NAME_KEY = "HAP_NAME";
    private static final String HAP_PACKAGE_KEY = "HAP_PACKAGE";
    private static final String HAP_SCHEME = "hap";
    private static final String HAP_SIGNATURE_KEY = "HAP_SIGNATURE";
    private static final String HTTPS_SCHEME = "https";
    private static final String HTTP_SCHEME = "http";
    /**
     * Maps launch-mode names, as written in a URI's native launch-flag parameter, to Intent flag
     * bits. applyLaunchFlags ORs the looked-up values together, and names missing from the map
     * contribute nothing.
     */
    private static final Map<String, Integer> LAUNCH_MODE_FLAGS = new HashMap<>();
    private static final String LAUNCH_FLAG_PARAM = "___PARAM_LAUNCH_FLAG___";
    private static final String LAUNCH_NATIVE_FLAG_PARAM = "___PARAM_LAUNCH_NATIVE_FLAG___";
    public static final String SRC_PACKAGE_NAME_KEY = "__SRC_QUICKAPP_PACKAGENAME__";
    private static final String TAG = "NavigationUtils";
    private static final String SETTINGS_HOST = "settings";
    private static final String PERMISSION_MANAGER_PATH = "/permission_manager";
    private static final String LOCATION_SOURCE_PATH = "/location_source_manager";

    static {
        LAUNCH_MODE_FLAGS.put("standard", 0);
        LAUNCH_MODE_FLAGS.put("newTask", 268435456);
        LAUNCH_MODE_FLAGS.put("broughtToFront", 4194304);
        LAUNCH_MODE_FLAGS.put(CLEAR_TASK_MODE, 32768);
        LAUNCH_MODE_FLAGS.put("singleTop", 536870912);
        LAUNCH_MODE_FLAGS.put("clearTop", 67108864);
    }

    /**
     * Derives the intent flags from the URI's query parameters, which RouterModule.parseUri copies
     * into paramsJson. When the URI is null, or it has no non-empty native flag parameter, the
     * newTask bits are used.
     */
    private static void applyLaunchFlags(Intent intent, Uri uri) {
        JSONObject paramsJson = new JSONObject();
        // The default is the same value the table gives for newTask.
        int flag = 268435456;
        if (uri != null) {
            RouterModule.parseUri(paramsJson, uri);
            String launchFlag = null;
            if (paramsJson.containsKey("___PARAM_LAUNCH_NATIVE_FLAG___")) {
                launchFlag = paramsJson.getString("___PARAM_LAUNCH_NATIVE_FLAG___");
            }
            if (!TextUtils.isEmpty(launchFlag)) {
                boolean containsDefaultMode = false;
                flag = 0;
                // Modes are separated by '|', so "singleTop|clearTop" yields 536870912 | 67108864.
                // In "standard|singleTop" the standard part adds 0 and only the singleTop bits
                // remain.
                for (String temp : launchFlag.split("\\|")) {
                    if ("standard".equals(temp)) {
                        containsDefaultMode = true;
                    }
                    Integer modeValue = LAUNCH_MODE_FLAGS.get(temp);
                    flag |= modeValue == null ? 0 : modeValue.intValue();
                }
                // A zero result means only standard names or unknown names were given. Pure
                // standard returns without adding any flags, while an input such as "foo" falls
                // back to the newTask bits.
                if (flag == 0) {
                    if (containsDefaultMode) {
                        return;
                    }
                    flag |= 268435456;
                }
            }
        }
        FastLogUtils.d(TAG, "result flag = " + flag);
        intent.addFlags(flag);
    }

    /**
     * Copies a mailto query parameter into the matching Intent extra. Only subject and body are
     * recognised, and any other key is dropped without effect. The key must match exactly, so
     * callers lowercase it first, as buildMailtoIntent does.
     */
    public static void putMailExtra(Intent intent, String key, String value) {
        String extraKey;
        int hashCode = key.hashCode();
        // 0 for "subject", 1 for "body", -1 for any other key
        int index;
        if (hashCode != -1867885268) {
            index = hashCode == 3029410 && key.equals("body") ? 1 : -1;
        } else {
            index = key.equals("subject") ? 0 : -1;
        }
        if (index != 0) {
            if (index != 1) {
                return;
            }
            extraKey = "android.intent.extra.TEXT";
        } else {
            extraKey = "android.intent.extra.SUBJECT";
        }
        intent.putExtra(extraKey, value);
    }

    /**
     * Finishes every activity on the stack when the URI's launch-flag query parameter asks for the
     * clearTask mode. Opaque URIs make getQueryParameter throw; that is logged and otherwise
     * ignored.
     */
    private static void handleClearTaskFlag(Uri uri) {
        try {
            String launchMode = uri.getQueryParameter("___PARAM_LAUNCH_FLAG___");
            if (CLEAR_TASK_MODE.equals(launchMode)) {
                ActivityStackManager.getInstance().finishAll();
            }
        } catch (UnsupportedOperationException e) {
            FastLogUtils.e(TAG, "URI isn't a hierarchical URI");
        }
    }

    public static Intent buildMailtoIntent(String schema) {
        if (schema == null || schema.indexOf("mailto:") == -1) {
            return null;
        }
        // The string is cut here before the query start is searched for, so nothing after this
        // point can become a mail extra.
        int offset = schema.indexOf(35);
        if (offset != -1) {
            schema = schema.substring(0, offset);
        }
        // If this character is absent, everything after the prefix is the recipient. Otherwise the
        // recipient ends here and the rest is the parameter string.
        int queryIndex = schema.indexOf(63);
        String to = null;
        String params = null;
        if (queryIndex == -1) {
            to = Uri.decode(schema.substring("mailto:".length()));
        } else {
            to = Uri.decode(schema.substring("mailto:".length(), queryIndex));
            params = schema.substring(queryIndex + 1);
        }
        Uri uri = Uri.parse("mailto:");
        Intent mailIntent = new Intent("android.intent.action.SENDTO", uri);
        mailIntent.putExtra("android.intent.extra.EMAIL", new String[]{to});
        List<String> cc = new ArrayList<>();
        List<String> bcc = new ArrayList<>();
        if (params != null) {
            for (String queryParam : params.split("&")) {
                // The limit of 2 keeps any further '=' inside the value. A piece without '=' gets
                // a null value, and an empty piece gets an empty name, which putMailExtra ignores.
                String[] segment = queryParam.split("=", 2);
                if (segment.length != 0) {
                    // Names are lowercased so "Subject" or "BODY" still match in putMailExtra. cc
                    // and bcc may repeat, and each occurrence is collected.
                    String param = Uri.decode(segment[0]).toLowerCase(Locale.ROOT);
                    String value = null;
                    if (segment.length > 1) {
                        value = Uri.decode(segment[1]);
                    }
                    if (param.equalsIgnoreCase("cc")) {
                        cc.add(value);
                    } else if (param.equalsIgnoreCase("bcc")) {
                        bcc.add(value);
                    } else {
                        putMailExtra(mailIntent, param, value);
                    }
                }
            }
        }
        // The CC and BCC extras are set only when at least one address was collected.
        if (!cc.isEmpty()) {
            mailIntent.putExtra("android.intent.extra.CC", cc.toArray(new String[0]));
        }
        if (!bcc.isEmpty()) {
            mailIntent.putExtra("android.intent.extra.BCC", bcc.toArray(new String[0]));
        }
        return mailIntent;
    }

    public static boolean isHapScheme(String scheme) {
        return "hap".equalsIgnoreCase(scheme);
    }

    public static boolean isHttpScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static boolean hasUriScheme(String uri) {
        return !TextUtils.isEmpty(Uri.parse(uri).getScheme());
    }

    /**
     * Handles hap URIs. The settings host with the location-source path opens the system location
     * settings directly. Every other URI is passed, together with the app's package name, to the
     * adapter, and the jump fails when there is no adapter. Returns false on null input or a
     * missing UI context.
     */
    public static boolean jumpByInnerDeeplink(FastSdkInstance fastSdk, Uri uri) {
        if (fastSdk == null || uri == null) {
            FastLogUtils.w(TAG, "param is null");
            return false;
        }
        Context context = fastSdk.getUIContext();
        if (context == null) {
            FastLogUtils.w(TAG, "uiContext is null");
            return false;
        }
        String path = uri.getPath();
        if (SETTINGS_HOST.equalsIgnoreCase(uri.getHost()) && LOCATION_SOURCE_PATH.equalsIgnoreCase(path)) {
            try {
                Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                context.startActivity(locationIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                FastLogUtils.e(TAG, "start activity throw");
                return false;
            }
        } else {
            String pkgName = fastSdk.getAppInfo().getPackageName();
            CommonAdapterApi adapter = fastSdk.getAdapter();
            if (adapter != null) {
                FastLogUtils.iF(TAG, "router.push jumpByInnerDeeplink");
                return adapter.handleUri(context, pkgName, uri);
            }
            return false;
        }
    }

    public static boolean jumpByUrl(FastSdkInstance instance, String url) {
        return jumpByUrlWithSource(instance, url, null);
    }

    /**
     * Order matters: the internal-file check runs before the scheme tests, so an internal URI
     * never reaches the web view or deeplink handlers. The source string is used only by the final
     * branch.
     */
    public static boolean jumpByUrlWithSource(FastSdkInstance instance, String url, String source) {
        Uri targetUri = Uri.parse(url);
        String schema = targetUri.getScheme();
        String errorPrefix = "jump failed, the ";
        if (TextUtils.isEmpty(schema)) {
            FastLogUtils.eF(TAG, errorPrefix + "schema is empty");
            return false;
        } else if (FileUriUtils.isInternalUri(url)) {
            // The resolved path may itself carry a scheme, in which case it is opened as a URI
            // through jumpOpenFile; a plain path is opened as a local File.
            String filePath = FileUriUtils.resolveFastPath(instance, url);
            if (filePath != null) {
                if (hasUriScheme(filePath)) {
                    return jumpOpenFile(instance, Uri.parse(filePath));
                }
                return openFile(instance.getContext(), new File(filePath));
            }
            FastLogUtils.eF(TAG, errorPrefix + "file is not exist");
            return false;
        } else if (isHttpScheme(schema)) {
            // jumpToWebView returns true or throws, so the clearTask handling runs right after the
            // web view starts. No other branch applies it.
            boolean jumped = jumpToWebView(instance, targetUri);
            if (jumped) {
                handleClearTaskFlag(targetUri);
            }
            return jumped;
        } else if (isHapScheme(schema)) {
            return jumpByInnerDeeplink(instance, targetUri);
        } else {
            return jumpOpenFileWithSource(instance, targetUri, source);
        }
    }

    /**
     * Returns false only when no activity can handle the mail intent.
     */
    public static boolean jumpToMail(Context context, String url) {
        Intent mailIntent = null;
        try {
            mailIntent = buildMailtoIntent(url);
            if (mailIntent != null) {
                context.startActivity(mailIntent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, " jumpToMail failed, email activity not found.");
            return false;
        }
    }

    /**
     * The schema is used unchanged as the SENDTO data. An optional body is read from
     * options.params.body and added as sms_body only when non-empty.
     */
    public static boolean jumpToSms(Context context, String schema, JSONObject options) {
        Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.parse(schema));
        String body = null;
        if (options != null) {
            JSONObject params = options.getJSONObject("params");
            if (params != null) {
                body = params.getString("body");
            }
        }
        if (!TextUtils.isEmpty(body)) {
            smsIntent.putExtra("sms_body", body);
        }
        try {
            context.startActivity(smsIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, " jumpToSms failed, sms activity not found.");
            return false;
        }
    }

    /**
     * Uses the DIAL action, which opens the dialer with the number filled in rather than placing
     * the call. Returns false when no dialer activity exists.
     */
    public static boolean jumpToTel(Context context, String url) {
        Intent mailIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
        try {
            context.startActivity(mailIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, " jumpToTel failed, tel activity not found.");
            return false;
        }
    }

    /**
     * Views a local file in another app, with the MIME type taken from its extension (null when
     * the extension is unknown). The file is shared through the app's own file provider, whose
     * authority is the package name plus ".fastappfileprovider". If the provider rejects the file,
     * a plain file URI is used instead.
     */
    public static boolean openFile(Context context, File file) {
        Uri data;
        String errorPrefix = " openFile failed, ";
        try {
            Intent fileIntent = new Intent();
            fileIntent.addFlags(268435456);
            fileIntent.setAction("android.intent.action.VIEW");
            String ext = FileHelper.getFileExtension(file.getName());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            try {
                data = ShareFileProvider.getFileUri(context, context.getPackageName() + ".fastappfileprovider", file);
            } catch (IllegalArgumentException e) {
                data = Uri.fromFile(file);
            }
            // A null URI from the provider means the file cannot be exposed, so nothing is
            // started.
            if (data == null) {
                FastLogUtils.w(TAG, "openFile file is not public");
                return false;
            }
            fileIntent.addFlags(1);
            fileIntent.setDataAndType(data, mimeType);
            context.startActivity(fileIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            errorPrefix = errorPrefix + "activity not found.";
        } catch (SecurityException e) {
            errorPrefix = errorPrefix + "have no read uri permission";
        }
        FastLogUtils.e(TAG, errorPrefix);
        return false;
    }

    public static boolean jumpOpenFile(FastSdkInstance instance, Uri uri) {
        return jumpOpenFileWithSource(instance, uri, null);
    }

    /**
     * Launches the URI as an outside deeplink, tagged with the calling app's name, package and
     * certificate under the HAP_* keys. For schemes other than hwfastapp, hap, http and https, the
     * user is asked first through JumpToOtherAppUtils. In that case the method returns true as
     * soon as the dialog is requested, and the real launch happens in onAllow. Other URIs get the
     * source-package extra and go to the adapter's transit activity.
     */
    public static boolean jumpOpenFileWithSource(FastSdkInstance instance, Uri uri, String source) {
        Context context = instance.getContext();
        if (context == null) {
            FastLogUtils.w(TAG, "context is null");
            return false;
        }
        try {
            Intent fileIntent = new Intent();
            // This runs before the null check because applyLaunchFlags handles a null URI by
            // applying the default flags.
            applyLaunchFlags(fileIntent, uri);
            if (uri == null) {
                FastLogUtils.w(TAG, "openFile uri is not public");
                return false;
            }
            fileIntent.addFlags(1);
            fileIntent.setData(uri);
            Bundle bundle = new Bundle();
            String pkgName = instance.getAppInfo().getName();
            String appId = instance.getAppInfo().getPackageName();
            String signature = instance.getAppInfo().getCertificate();
            bundle.putString(HAP_NAME_KEY, pkgName);
            bundle.putString(HAP_PACKAGE_KEY, appId);
            bundle.putString(HAP_SIGNATURE_KEY, signature);
            fileIntent.putExtras(bundle);
            if (ThirdAppJumpUtils.isThirdAppUri(uri)) {
                JumpToOtherAppUtils.getInstance().showJumpDialog(fileIntent, context, uri, 6, new JumpToOtherAppUtils.JumpCallback() {
                    @Override
                    public void onAllow(Context context2, Intent intent, int reason) {
                        // The intent has no action yet; startActivityAndReport sets VIEW before
                        // starting it and reports the launch with the given source.
                        NavigationUtils.startActivityAndReport(context2, intent, appId, source);
                    }

                    @Override
                    public void onCancel(Context context2, int reason) {
                        FastLogUtils.iF(NavigationUtils.TAG, "router.push jumpOpenFileDeeplink cancel");
                    }
                });
                return true;
            }
            fileIntent.putExtra(SRC_PACKAGE_NAME_KEY, appId);
            CommonAdapterApi adapter = instance.getAdapter();
            if (adapter == null) {
                return true;
            }
            FastLogUtils.iF(TAG, "router.push jumpOpenFileDeeplink");
            return adapter.startTransitActivity(context, fileIntent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, " openFile failed, activity not found.");
            return false;
        } catch (SecurityException e) {
            FastLogUtils.e(TAG, " openFile failed, have no read uri permission");
            return false;
        }
    }

    /**
     * Opens the URL in WebViewActivity with a title bar. The instance's title-bar colours, app
     * name, package, version, instance id and enhanced mode are passed as extras. This method
     * never returns false; a failing start throws to the caller.
     */
    public static boolean jumpToWebView(FastSdkInstance instance, Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        Intent intent = new Intent();
        intent.setClass(instance.getUIContext(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_bundle_url", builder.build().toString());
        bundle.putBoolean("intent_bundle_is_had_title_bar", true);
        bundle.putString("intent_bundle_title_bar_txt_color", instance.getRenderHelper().getTitleBarTextColor());
        bundle.putString("intent_bundle_title_bar_background_color", instance.getRenderHelper().getTitleBarBackgroundColor());
        bundle.putString("intent_bundle_app_name", instance.getAppInfo().getName());
        bundle.putString("intent_bundle_app_package_name", instance.getAppInfo().getPackageName());
        bundle.putString("intent_bundle_app_version_name", instance.getAppInfo().getVersionName());
        bundle.putString("intent_bundle_instance_id", instance.getInstanceId());
        bundle.putInt("intent_bundle_enhanced_mode", instance.getRenderHelper().getEnhancedMode());
        intent.putExtras(bundle);
        instance.getUIContext().startActivity(intent);
        return true;
    }

    /**
     * The launch is reported only after startActivity returns, so an ActivityNotFoundException
     * propagates before anything is reported. Without a BI adapter, the launch is not reported.
     */
    public static void startActivityAndReport(Context context, Intent intent, String appId, String source) throws ActivityNotFoundException {
        intent.setAction("android.intent.action.VIEW");
        context.startActivity(intent);
        BiReporter adapter = WXSDKManager.getInstance().getmBiNormAdapter();
        if (adapter != null) {
            adapter.reportLaunch(context, appId, InstalledPackageUtils.resolvePackageName(context, intent), source);
        }
    }
}
