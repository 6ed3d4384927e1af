package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only value kept in a JSONObject. Values read back are wrapped as JsonWrapperUtils.wrapValue
 * does (objects and arrays as value wrappers); a map given at construction is copied.
 */
public class JsonValueImpl implements JsonValueWrapper {
    private final JSONObject json;

    public JsonValueImpl(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public JsonValueImpl(ReadOnlyMap map) {
        this.json = new JSONObject();
        if (map != null) {
            for (String key : map.keys()) {
                try {
                    json.put(key, map.get(key));
                } catch (JSONException e) {
                    // A non-finite number is not stored, as JSONObject refuses it.
                }
            }
        }
    }

    @Override
    public Object get(String key) {
        return JsonWrapperUtils.wrapValue(json.opt(key));
    }

    @Override
    public String[] keys() {
        List<String> keys = new ArrayList<>(json.length());
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys.toArray(new String[0]);
    }

    @Override
    public int size() {
        return json.length();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
