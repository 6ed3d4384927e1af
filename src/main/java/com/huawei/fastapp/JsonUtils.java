package com.huawei.fastapp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tells and parses JSON texts (org.json).
 */
public class JsonUtils {
    /**
     * How many levels flattenToMap turns into maps and lists (deeper values stay org.json objects).
     */
    public static class Tier {
        public static final int TIER_ONE = 1;

        public static final int TIER_ALL = Integer.MAX_VALUE;
    }

    /**
     * The object as a map: nested objects become maps and arrays lists, down to tiers levels;
     * JSONObject.NULL becomes null. A null object gives an empty map.
     */
    public static Map<String, Object> flattenToMap(JSONObject json, int tiers) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, flattenValue(json.opt(key), tiers - 1));
        }
        return map;
    }

    private static Object flattenValue(Object value, int tiers) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (tiers <= 0) {
            return value;
        }
        if (value instanceof JSONObject) {
            return flattenToMap((JSONObject) value, tiers);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(flattenValue(array.opt(i), tiers - 1));
            }
            return list;
        }
        return value;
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
