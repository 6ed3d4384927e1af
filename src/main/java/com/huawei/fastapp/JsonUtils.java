package com.huawei.fastapp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Tells and parses JSON texts (org.json).
 */
public class JsonUtils {
    public static class Tier {
    }

    public static boolean isJsonArray(String text) {
        return parse(text) instanceof JSONArray;
    }

    public static boolean isJsonObject(String text) {
        return parse(text) instanceof JSONObject;
    }

    /**
     * A JSONObject, JSONArray, string, number, boolean or JSONObject.NULL; null when the text is no JSON.
     */
    public static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject parseJsonObject(String text) {
        Object value = parse(text);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

}
