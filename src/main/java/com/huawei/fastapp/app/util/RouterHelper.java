package com.huawei.fastapp.app.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.router.NavigationUtils;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.protocol.PageLoadInfo;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handling jumping by scheme
 */
public class RouterHelper {
    private static final String TAG = "RouterHelper";

    /**
     * These two prefixes mark an in-app page target. Every other URI that has a scheme is sent out
     * as a deeplink.
     */
    private static final String HWFASTAPP_SCHEME = "hwfastapp://";
    private static final String HAP_APP_SCHEME = "hap://app/";

    private static void dispatch(@NonNull FastSDKInstance instance, String uri, JSONObject dialParams) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        Uri url = Uri.parse(uri);
        String scheme = url.getScheme();
        // The order of checks matters. "sms" is matched without a colon, so "smsto:" goes to the
        // SMS handler. After that, any URI with a scheme other than the two app schemes is a
        // deeplink. A schemeless path such as "/pages/detail" falls through to jumpToPage.
        if (uri.startsWith("tel:")) {
            NavigationUtils.jumpToTel(instance.getContext(), uri);
        } else if (uri.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(instance.getContext(), uri);
        } else if (uri.startsWith("sms")) {
            NavigationUtils.jumpToSms(instance.getContext(), uri, dialParams);
        } else if (!TextUtils.isEmpty(scheme) && !uri.startsWith(HWFASTAPP_SCHEME) && !uri.startsWith(HAP_APP_SCHEME)) {
            jumpByDeeplink(instance, uri);
        } else {
            jumpToPage(instance, uri, dialParams);
        }
    }

    private static void jumpToPage(FastSDKInstance instance, String uriString, JSONObject dialParams) {
        String packageName;
        String pageUri;
        String pageParam = null;
        FastAppLog.debug(TAG, "package:" + instance.getAppInfo().getPackageName());
        if (uriString.startsWith(HWFASTAPP_SCHEME) || uriString.startsWith(HAP_APP_SCHEME)) {
            packageName = resolveAppId(instance, uriString);
            pageUri = extractPagePath(uriString, packageName);
            pageParam = buildParamsJson(Uri.parse(uriString));
        } else {
            // For a schemeless path, the current app's package is kept, and params come from the
            // "params" object of the push JSON. A missing or non-object value leaves pageParam
            // null.
            packageName = instance.getAppInfo().getPackageName();
            pageUri = uriString;
            try {
                JSONObject jsonObject = dialParams.getJSONObject("params");
                if (jsonObject != null) {
                    pageParam = jsonObject.toJSONString();
                }
            } catch (Exception e) {
                FastAppLog.debug(TAG, "exception");
            }
        }

        FastAppLog.debug(TAG, "jump()," + packageName + "|" + pageUri + "|" + pageParam);
        // The page path is stored through setAppName, and also as the separate rpk_load_pageuri
        // extra.
        PageLoadInfo info = new PageLoadInfo();
        info.setPackageName(packageName);
        info.setAppName(pageUri);
        info.setState(false);
        info.setParams(pageParam);
        FastAppLog.debug(TAG, "pageParam:   " + pageParam);
        info.setIcon("cardapps");
        Intent intent = new Intent();
        intent.putExtra("rpk_load_source", "cardapps");
        intent.putExtra("rpk_load_page", info);
        intent.putExtra("rpk_load_pageuri", pageUri);
        // The launch is handed to LaunchActivityTask with the caller's context.
        LaunchActivityTask task = new LaunchActivityTask(instance.getContext());
        task.execute(intent);
    }

    /**
     * jump to target page
     *
     * @param instance Js Context
     * @param object the param which has jump info
     */
    public static void push2(FastSDKInstance instance, String object) {
        // A null instance, an empty argument, unparsable JSON or an empty "uri" all end the call
        // without navigation.
        if (instance == null) {
            FastAppLog.error("RouterModule, instance is err!");
            return;
        }
        FastAppLog.debug(TAG, "push() called with: object = [" + object + "]");
        if (TextUtils.isEmpty(object)) {
            return;
        }
        JSONObject params;
        try {
            // Parse failures are logged without the argument text.
            params = JSON.parseObject(object);
        } catch (Exception e) {
            FastAppLog.error(TAG, "push failed, invalid param: ");
            return;
        }
        try {
            // Any exception during dispatch is caught here and logged, so it never reaches the
            // caller.
            String uri = params.getString("uri");
            if (!TextUtils.isEmpty(uri)) {
                dispatch(instance, uri, params);
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "router push exception.");
        }
    }

    private static String buildParamsJson(Uri uri) {
        String baseParam = "";
        try {
            // An opaque URI throws UnsupportedOperationException here. That case, and a URI with
            // no query, both yield an empty string rather than JSON.
            Set<String> queryKeys = uri.getQueryParameterNames();
            if (queryKeys != null && queryKeys.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                Iterator<String> iterator = queryKeys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    List<String> valueList = uri.getQueryParameters(key);
                    // A key repeated in the query becomes a JSON array; a single occurrence
                    // becomes a plain string.
                    if (valueList.size() > 1) {
                        jsonObject.put(key, valueList);
                    } else if (valueList.size() > 0) {
                        jsonObject.put(key, valueList.get(0));
                    } else {
                        FastAppLog.debug(TAG, "Other cases.");
                    }
                }
                baseParam = jsonObject.toJSONString();
            }
            return baseParam;
        } catch (UnsupportedOperationException e) {
            FastAppLog.error(TAG, "UnsupportedOperationException.");
            return baseParam;
        }
    }

    private static String resolveAppId(FastSDKInstance instance, String uri) {
        String appId;
        if (TextUtils.isEmpty(uri)) {
            FastAppLog.debug(TAG, "url is empty");
            return instance.getAppInfo().getPackageName();
        } else {
            if (uri.startsWith(HWFASTAPP_SCHEME)) {
                // The app id is the text after the scheme and before the first "?" and "/". For
                // example, "com.example.demo/detail?x=1" gives "com.example.demo".
                appId = uri.substring(HWFASTAPP_SCHEME.length()).split("\\?", 2)[0];
                if (!appId.contains("/")) {
                    return appId;
                } else {
                    return appId.substring(0, appId.indexOf("/"));
                }
            } else if (uri.startsWith(HAP_APP_SCHEME)) {
                appId = uri.substring(HAP_APP_SCHEME.length()).split("\\?", 2)[0];
                if (!appId.contains("/")) {
                    return appId;
                } else {
                    return appId.substring(0, appId.indexOf("/"));
                }
            } else {
                // An empty or unmatched URI falls back to the current app's package.
                FastAppLog.debug(TAG, "un matched scheme:" + uri);
                return instance.getAppInfo().getPackageName();
            }
        }
    }

    private static void jumpByDeeplink(FastSDKInstance instance, String uri) {
        FastAppLog.debug(TAG, "jumpByDeeplink| NavigationUtils.jumpBySchema");
        NavigationUtils.jumpByUrl(instance, uri);
    }

    private static String extractPagePath(String url, String packageName) {
        String path = "";
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(packageName)) {
            int index = url.indexOf(packageName) + packageName.length();
            if (index == -1) {
                return path;
            }
            // The path is cut at the first "?", so the query string stays out of the page path.
            int index2 = url.indexOf("?");
            path = index2 == -1 ? url.substring(index) : url.substring(index, index2);
        } else {
            FastAppLog.debug(TAG, "url or packageName is empty");
        }
        return path;
    }
}
