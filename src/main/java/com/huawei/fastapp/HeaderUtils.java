package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;
import java.util.Map;

/**
 * Request header helpers of the network modules.
 */
public final class HeaderUtils {
    private static final String ACCEPT_LANGUAGE = "Accept-Language";

    private HeaderUtils() {
    }

    /**
     * Copies the headers of a script call into a new object of string values: a value given as an
     * array becomes one comma-separated value, null keys and values are dropped, and a missing
     * object gives an empty one.
     */
    public static JSONObject normalize(JSONObject headers) {
        JSONObject result = new JSONObject();
        if (headers == null) {
            return result;
        }
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            Object value = entry.getValue();
            if (entry.getKey() == null || value == null) {
                continue;
            }
            if (value instanceof JSONArray) {
                StringBuilder builder = new StringBuilder();
                for (Object item : (JSONArray) value) {
                    if (item == null) {
                        continue;
                    }
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(item);
                }
                result.put(entry.getKey(), builder.toString());
            } else {
                result.put(entry.getKey(), String.valueOf(value));
            }
        }
        return result;
    }

    public static JSONObject normalizeHeaders(JSONObject headers) {
        return normalize(headers);
    }

    public static JSONObject getHeaderObject(JSONObject headers) {
        return normalize(headers);
    }

    /**
     * Adds the headers every bridge request carries (the device language) unless already set.
     */
    public static void addHeaders(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (String key : headers.keySet()) {
            if (ACCEPT_LANGUAGE.equalsIgnoreCase(key)) {
                return;
            }
        }
        headers.put(ACCEPT_LANGUAGE, Locale.getDefault().toLanguageTag());
    }
}
