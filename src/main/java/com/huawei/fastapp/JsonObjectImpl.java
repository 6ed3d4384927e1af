package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable params kept in a JSONObject. Values read back are wrapped as JsonWrapperUtils.wrapObject
 * does (objects and arrays as params and lists); a map given at construction is copied.
 */
public class JsonObjectImpl implements MutableParams {
    private final JSONObject json;

    public JsonObjectImpl(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public JsonObjectImpl(ReadOnlyMap map) {
        this.json = new JSONObject();
        if (map != null) {
            for (String key : map.keys()) {
                put(key, map.get(key));
            }
        }
    }

    @Override
    public Object get(String key) {
        return JsonWrapperUtils.wrapObject(json.opt(key));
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

    @NonNull
    @Override
    public MutableParams put(@NonNull String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A non-finite number is not stored, as JSONObject refuses it.
        }
        return this;
    }

    @Override
    public Object remove(@NonNull String str) {
        return json.remove(str);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
