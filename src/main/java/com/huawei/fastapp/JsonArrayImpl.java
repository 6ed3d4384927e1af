package com.huawei.fastapp;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Mutable list kept in a JSONArray, the list counterpart of JsonObjectImpl. Values read back are
 * wrapped as JsonWrapperUtils.wrapObject does; a list given at construction is copied. The opt
 * lookups convert as JSONArray's own do and give the fallback for a missing or unfit value.
 */
public class JsonArrayImpl implements MutableObjectList {
    private final JSONArray json;

    public JsonArrayImpl(JSONArray json) {
        this.json = json != null ? json : new JSONArray();
    }

    public JsonArrayImpl(SizedList list) {
        this.json = new JSONArray();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                json.put(list.get(i));
            }
        }
    }

    @Override
    public int size() {
        return json.length();
    }

    @Override
    public Object get(int index) {
        return JsonWrapperUtils.wrapObject(json.opt(index));
    }

    @Override
    public boolean isEmpty() {
        return json.length() == 0;
    }

    @NonNull
    @Override
    public MutableObjectList add(Object obj) {
        json.put(obj);
        return this;
    }

    @Override
    public Object remove(int position) {
        return json.remove(position);
    }

    @Override
    public void set(int position, Object obj) {
        try {
            json.put(position, obj);
        } catch (JSONException e) {
            // A negative position or a non-finite number is not stored, as JSONArray refuses it.
        }
    }

    @Override
    public JsonArrayAccessor optArray(int index) {
        Object value = get(index);
        return value instanceof JsonArrayAccessor ? (JsonArrayAccessor) value : null;
    }

    @Override
    public JsonValueWrapper optMap(int index) {
        Object value = get(index);
        return value instanceof JsonValueWrapper ? (JsonValueWrapper) value : null;
    }

    @Override
    public boolean optBoolean(int index) {
        return json.optBoolean(index);
    }

    @Override
    public boolean optBoolean(int index, boolean defVal) {
        return json.optBoolean(index, defVal);
    }

    @Override
    public String optString(int index) {
        return json.optString(index);
    }

    @Override
    public String optString(int index, String defVal) {
        return json.optString(index, defVal);
    }

    @Override
    public double optDouble(int index) {
        return json.optDouble(index);
    }

    @Override
    public double optDouble(int index, double defVal) {
        return json.optDouble(index, defVal);
    }

    @Override
    public int optInt(int index) {
        return json.optInt(index);
    }

    @Override
    public int optInt(int index, int defVal) {
        return json.optInt(index, defVal);
    }

    @Override
    public long optLong(int index) {
        return json.optLong(index);
    }

    @Override
    public long optLong(int index, long defVal) {
        return json.optLong(index, defVal);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
