/*
 * Routes a card's router push request to a phone, mail, SMS, deep link or quick-app page launch.
 * push3 parses the JSON request and reads its uri, and dispatchUrl picks the handler by prefix and
 * scheme. jumpToPage splits app-scheme URLs into package, path and query parameters with the parse
 * helpers, then launches the page through an intent.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.router.NavigationUtils;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

import java.util.List;
import java.util.Set;

public class RouterHelper {

    private static final String TAG = "RouterHelper";

    private static final String HWFASTAPP_SCHEME = "hwfastapp://";

    private static final String HAP_SCHEME = "hap://app/";

    private static String parsePackageName(FastSdkInstance fastSdkInstance, String url) {
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.d(TAG, "url is empty");
            return fastSdkInstance.getPageConfig().getPackageName();
        }
        if (url.startsWith(HWFASTAPP_SCHEME)) {
            String temp = url.substring(12);
            int index = temp.indexOf("/");
            if (index == -1) {
                int queryIndex = temp.indexOf("?");
                return queryIndex == -1 ? temp : temp.substring(0, queryIndex);
            } else {
                String packageName = temp.substring(0, temp.indexOf("/"));
                return packageName;
            }
        } else if (url.startsWith(HAP_SCHEME)) {
            String temp = url.substring(10);
            int index = temp.indexOf("/");
            if (index == -1) {
                int queryIndex = temp.indexOf("?");
                return queryIndex == -1 ? temp : temp.substring(0, queryIndex);
            } else {
                String packageName = temp.substring(0, temp.indexOf("/"));
                return packageName;
            }
        } else {
            FastLogUtils.d(TAG, "un matched scheme:" + url);
            return fastSdkInstance.getPageConfig().getPackageName();
        }
    }

    private static String extractPathAfter(String fullPackage, String shortPackage) {
        if (TextUtils.isEmpty(fullPackage) || TextUtils.isEmpty(shortPackage)) {
            FastLogUtils.d(TAG, "url or packageName is empty");
            return "";
        }
        int startIndex = fullPackage.indexOf(shortPackage) + shortPackage.length();
        if (startIndex == -1) {
            return "";
        }
        int endIndex = fullPackage.indexOf("?");
        if (endIndex == -1) {
            return fullPackage.substring(startIndex);
        } else {
            return fullPackage.substring(startIndex, endIndex);
        }
    }

    /**
     * A single value is stored as a string, several values as a list, and keys without values are
     * skipped, so ?a=1&b=2&b=3 becomes {"a":"1","b":["2","3"]}. No keys, or an opaque URI for
     * which Android throws UnsupportedOperationException, gives an empty string.
     */
    private static String parseQueryParams(Uri uri) {
        try {
            Set<String> keys = uri.getQueryParameterNames();
            if (keys != null && keys.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                for (String key : keys) {
                    List<String> values = uri.getQueryParameters(key);
                    Object valueRight = values;
                    if (values.size() <= 1) {
                        if (values.size() <= 0) {
                            FastLogUtils.d(TAG, "Other cases.");
                            continue;
                        } else {
                            valueRight = values.get(0);
                        }
                    }
                    jsonObject.put(key, valueRight);
                }
                return jsonObject.toJSONString();
            }
        } catch (UnsupportedOperationException e) {
            FastLogUtils.e(TAG, "UnsupportedOperationException.");
        }
        return "";
    }

    /**
     * Order matters: tel, mailto and sms prefixes are checked first, then any other URL with a
     * scheme goes out as a deep link. The two app schemes and scheme-less paths such as
     * /pages/detail open a quick-app page.
     */
    private static void dispatchUrl(@NonNull FastSdkInstance fastSdkInstance, String url, JSONObject jsonObject, String cardEntry) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        if (url.startsWith("tel:")) {
            NavigationUtils.jumpToTel(fastSdkInstance.getContext(), url);
        } else if (url.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(fastSdkInstance.getContext(), url);
        } else if (url.startsWith("sms")) {
            NavigationUtils.jumpToSms(fastSdkInstance.getContext(), url, jsonObject);
        } else if (!TextUtils.isEmpty(scheme) && !url.startsWith(HWFASTAPP_SCHEME) && !url.startsWith(HAP_SCHEME)) {
            jumpByDeeplink(fastSdkInstance, url);
        } else {
            jumpToPage(fastSdkInstance, url, jsonObject, cardEntry);
        }
    }

    private static void jumpByDeeplink(FastSdkInstance fastSdkInstance, String url) {
        FastLogUtils.d(TAG, "jumpByDeeplink| NavigationUtils.jumpBySchema");
        NavigationUtils.jumpByUrl(fastSdkInstance, url);
    }

    /**
     * Scheme-less paths target the current package, with params taken from the request's params
     * object, or null when that object is absent or unreadable. App-scheme URLs are split into
     * package, path and query parameters.
     */
    private static void jumpToPage(FastSdkInstance fastSdkInstance, String url, JSONObject jsonObject, String cardEntry) {
        String rpkPackageName = "";
        String rpkPageUri = url;
        String pageParam = "";
        FastLogUtils.d(TAG, "package:" + fastSdkInstance.getPageConfig().getPackageName());
        if (!url.startsWith(HWFASTAPP_SCHEME) && !url.startsWith(HAP_SCHEME)) {
            rpkPackageName = fastSdkInstance.getPageConfig().getPackageName();
            try {
                JSON jsonParams = jsonObject.getJSONObject("params");
                if (jsonParams != null) {
                    pageParam = jsonParams.toJSONString();
                } else {
                    pageParam = null;
                }
            } catch (Exception e) {
                pageParam = null;
                FastLogUtils.d(TAG, "exception");
            }
        } else {
            rpkPackageName = parsePackageName(fastSdkInstance, url);
            rpkPageUri = extractPathAfter(url, rpkPackageName);
            Uri uri = Uri.parse(url);
            pageParam = parseQueryParams(uri);
        }
        String rpkName = "";
        // The card entry picks the load source name; any entry other than the two listed maps to
        // cardapps.
        switch (cardEntry) {
            case "ContentSearchCardView":
                rpkName = "searchCardapps";
                break;
            case "SceneCardView":
                rpkName = "discoveryCardapps";
                break;
            default:
                rpkName = "cardapps";
                break;
        }
        FastLogUtils.d("RouterHelper", "jump()," + rpkPackageName + "|" + rpkPageUri + "|" + pageParam);
        // The intent carries the source name, page info and path as extras for launchFromIntent.
        RpkPageInfo info = new RpkPageInfo();
        info.setPageUri(rpkPackageName);
        info.setPageId(rpkPageUri);
        info.setDisplayModeEnabled(false);
        info.setExtrasFromJson(pageParam);
        FastLogUtils.d(TAG, "pageParam:   " + pageParam);
        info.setRpkName(rpkName);
        Intent intent = new Intent();
        intent.putExtra("rpk_load_source", rpkName);
        intent.putExtra("rpk_load_page", info);
        intent.putExtra("rpk_load_pageuri", rpkPageUri);
        QuickAppManager.getInstance().launchFromIntent(fastSdkInstance.getContext(), intent, null);
    }

    /**
     * A null instance or an unparsable JSON string ends the call after logging, and an empty
     * string or missing uri does nothing. Exceptions thrown while dispatching are caught and
     * logged.
     */
    public static void push3(FastSdkInstance fastSdkInstance, String object, String cardEntry) {
        if (fastSdkInstance == null) {
            FastLogUtils.e("RouterModule, instance is err!");
            return;
        }

        FastLogUtils.d(TAG, "push() called with: object = [" + object + "]");
        if (!TextUtils.isEmpty(object)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(object);
            } catch (Exception ex) {
                FastLogUtils.eF(TAG, "push failed, invalid param: ");
                return;
            }
            try {
                String url = jsonObject.getString("uri");
                if (!TextUtils.isEmpty(url)) {
                    dispatchUrl(fastSdkInstance, url, jsonObject, cardEntry);
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "router push exception.");
            }
        }
    }
}
