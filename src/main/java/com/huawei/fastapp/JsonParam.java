/*
 * Parses the JSON text once in the constructor, which throws JSONException on invalid text, and
 * records the key names in iteration order so arguments can be read by name or by position.
 */
package com.huawei.fastapp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * API arguments given as one JSON object: by name, or by position in the object's key order.
 */
public class JsonParam implements ApiParam {
    private final JSONObject json;

    private final List<String> names = new ArrayList<>();

    public JsonParam(String jsonText) throws JSONException {
        this.json = new JSONObject(jsonText);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getString(String name) {
        // A missing key or a JSON null gives null; other values come back as text, so a number 5
        // gives "5".
        if (name == null || json.isNull(name)) {
            return null;
        }
        return json.optString(name, null);
    }

    @Override
    public String getStringAt(int index) {
        if (index < 0 || index >= names.size()) {
            return null;
        }
        return getString(names.get(index));
    }
}
