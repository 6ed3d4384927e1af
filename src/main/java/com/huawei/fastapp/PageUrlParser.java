package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;

/**
 * Splits a page url ("pages/detail?id=3&from=list") into its path and its query parameters.
 */
public class PageUrlParser {
    /**
     * The path before '?' (never null) and the decoded query parameters (never null; a repeated
     * name keeps its last value).
     */
    public static Pair<String, JSONObject> parse(String url) {
        JSONObject params = new JSONObject();
        if (TextUtils.isEmpty(url)) {
            return new Pair<>("", params);
        }
        int queryIndex = url.indexOf('?');
        if (queryIndex < 0) {
            return new Pair<>(url, params);
        }
        String path = url.substring(0, queryIndex);
        String query = url.substring(queryIndex + 1);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equalsIndex = pair.indexOf('=');
            String name = equalsIndex < 0 ? pair : pair.substring(0, equalsIndex);
            String value = equalsIndex < 0 ? "" : pair.substring(equalsIndex + 1);
            if (!name.isEmpty()) {
                params.put(Uri.decode(name), Uri.decode(value));
            }
        }
        return new Pair<>(path, params);
    }
}
