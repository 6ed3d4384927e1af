package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads the page link of a notification click ("/page?key=value") as JSON text:
 * {"uri": "/page", "params": {"key": "value"}}; params are left out when the link has no query.
 */
public class TextDecoder {
    public static String decode(String link) {
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(link)) {
            return result.toJSONString();
        }
        Uri uri = Uri.parse(link);
        String path = uri.getPath();
        if (uri.getScheme() != null && uri.getAuthority() != null && TextUtils.isEmpty(path)) {
            path = "/";
        }
        result.put("uri", path == null ? link : path);
        if (!TextUtils.isEmpty(uri.getEncodedQuery())) {
            JSONObject params = new JSONObject();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            result.put("params", params);
        }
        return result.toJSONString();
    }
}
