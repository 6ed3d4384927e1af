/*
 * Parses text into a fastjson object, logging the cause and returning null when the text is null
 * or empty, does not begin with an opening brace, or fails to parse.
 */
package com.huawei.fastapp.app.quickcard;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

public class JsonParser {

    private static final String TAG = "DataFetcher";

    public static JSONObject parseJson(String json) {
        String errorCause;
        if (TextUtils.isEmpty(json)) {
            errorCause = "empty string";
        } else if (json.startsWith("{")) {
            try {
                return JSON.parseObject(json);
            } catch (JSONException e) {
                errorCause = "json format error";
            }
        } else {
            errorCause = "json format error";
        }
        FastLogUtils.e(TAG, errorCause);
        return null;
    }
}
