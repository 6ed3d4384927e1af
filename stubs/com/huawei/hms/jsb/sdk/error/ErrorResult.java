// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): sdk.error.ErrorResult, an error as the JSON text the bridge returns.
package com.huawei.hms.jsb.sdk.error;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResult {
    public static String createResult(int code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", code);
            result.put("errMsg", message);
        } catch (JSONException e) {
            return "{}";
        }
        return result.toString();
    }

    public static String createResult(Pair<Integer, String> error) {
        return createResult(error.first, error.second);
    }

    public static String createResult(Pair<Integer, String> error, String detail) {
        return createResult(error.first, error.second + (detail == null ? "" : ": " + detail));
    }
}
