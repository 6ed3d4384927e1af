/*
 * Converts a route string into a JSON string with a "uri" member. When a query is present, it also
 * adds a "params" object of URL-decoded key/value pairs. pushRoute hands its non-web parameter
 * here before sending it to the router.
 */
package com.huawei.fastapp.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RouteUrlParser
 */
public class RouteUrlParser {
    private static final String LOG_TAG = "PathParserUtil";

    public static String parseUrlToJson(String url) {
        if (TextUtils.isEmpty(url)) {
            // Empty or null input gives null rather than a JSON string.
            return null;
        }
        String path;
        String params;
        // Only the first "?" splits path from query, so later "?" characters stay inside parameter
        // values. Example: "/detail?id=7&name=a%20b" yields
        // {"uri":"/detail","params":{"id":"7","name":"a b"}}.
        int index1 = url.indexOf("?");
        if (index1 != -1) {
            path = url.substring(0, index1);
            params = url.substring(index1 + 1);
            String[] paramList = params.split("&");
            // LinkedHashMap keeps query order, and a repeated key keeps only its last value.
            Map<String, String> paramMap = new LinkedHashMap<>();
            for (String param : paramList) {
                String key = "";
                String value = "";
                int index2 = param.indexOf("=");
                try {
                    if (index2 != -1) {
                        key = param.substring(0, index2);
                        value = param.substring(index2 + 1);
                    } else {
                        // A pair without "=" becomes a key with an empty value.
                        key = param;
                    }

                    String decodeKey = URLDecoder.decode(key, "UTF-8");
                    String decodeValue = URLDecoder.decode(value, "UTF-8");

                    paramMap.put(decodeKey, decodeValue);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    FastAppLog.warn(LOG_TAG, "decode with utf-8 failed.");
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uri", path);
            jsonObject.put("params", paramMap);

            return jsonObject.toJSONString();
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uri", url);
            return jsonObject.toJSONString();
        }
    }
}
