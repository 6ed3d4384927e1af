/*
 * Helpers for fastjson JSONObjects: one joins entries into a key=value query string, the other
 * copies entries from one object into another.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class QueryStringUtils {

    /**
     * Keys are written unencoded and values pass through Uri.encode, which turns a space into %20,
     * so {q:"a b"} gives "q=a%20b".
     */
    public static String toQueryString(JSONObject params) {
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();

        StringBuilder queryString = new StringBuilder();
        boolean firstValue = true;

        while (it.hasNext()) {
            Object value;
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object member = entry.getValue();

            if (member != null) {
                value = (member instanceof String) ? (String) member : member.toString();
                value = Uri.encode((String) value);
            } else {
                // A null value still emits its key, giving "key=".
                value = "";
            }

            if (!firstValue) {
                queryString.append("&");
            } else {
                firstValue = false;
            }

            queryString.append(key);
            queryString.append("=");
            queryString.append(value);
        }
        return queryString.toString();
    }

    /**
     * Entries with a null or empty key are skipped, and any other key already present in the
     * destination is overwritten by the source value.
     */
    public static void mergeInto(JSONObject destination, JSONObject source) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            String keyName = entry.getKey();
            Object keyValue = entry.getValue();
            if (!TextUtils.isEmpty(keyName)) {
                destination.put(keyName, keyValue);
            }
        }
    }
}
