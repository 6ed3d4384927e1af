package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKEngine;

/**
 * Page urls of router calls: the router's json argument to the url to push, and in-app navigation
 * to a page path.
 */
public class UrlNormalizer {
    private static final String TAG = "UrlNormalizer";

    /**
     * Pushes the page path in the app, as the router's push does with its url.
     */
    public static void navigate(String instanceId, String path) {
        if (TextUtils.isEmpty(path) || WXSDKEngine.getActivityNavBarSetter() == null) {
            FastLogUtils.w(TAG, "navigate: no path or no navigator, instance " + instanceId);
            return;
        }
        WXSDKEngine.getActivityNavBarSetter().push(path, false);
    }

    /**
     * The url that a router argument ({"uri": ..., "params": {...}}) stands for, params merged in
     * as RouterModule.getUrl does (for a page path, as its query); text that is no json object is
     * taken as the url itself.
     */
    public static String normalize(String routerArgument) {
        if (TextUtils.isEmpty(routerArgument)) {
            return "";
        }
        try {
            JSONObject parsed = JSON.parseObject(routerArgument);
            if (parsed == null) {
                return routerArgument;
            }
            String url = RouterModule.getUrl(parsed);
            JSONObject params = parsed.getJSONObject("params");
            return params == null || params.isEmpty() || url.isEmpty() || Uri.parse(url).getScheme() != null ? url
                    : url + (url.contains("?") ? "&" : "?") + QueryStringUtils.toQueryString(params);
        } catch (RuntimeException e) {
            return routerArgument;
        }
    }

}
