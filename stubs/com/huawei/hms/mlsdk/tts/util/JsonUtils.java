// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.util.JsonUtils, with only the members this project calls.
// Lenient JSON helpers of the TTS kit: malformed input or a missing key gives null instead of an exception.
package com.huawei.hms.mlsdk.tts.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONArray toJsonArray(String a0) {
        return parseArray(a0);
    }

    public static JSONObject parseObject(String a0) {
        if (TextUtils.isEmpty(a0)) {
            return null;
        }
        try {
            return new JSONObject(a0);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject a0, String a1) {
        if (a0 == null || a1 == null || !a0.has(a1) || a0.isNull(a1)) {
            return null;
        }
        return a0.optString(a1, null);
    }

    public static JSONArray getArray(JSONObject a0, String a1) {
        return a0 == null || a1 == null ? null : a0.optJSONArray(a1);
    }

    public static JSONArray parseArray(String a0) {
        if (TextUtils.isEmpty(a0)) {
            return null;
        }
        try {
            return new JSONArray(a0);
        } catch (JSONException e) {
            return null;
        }
    }
}
