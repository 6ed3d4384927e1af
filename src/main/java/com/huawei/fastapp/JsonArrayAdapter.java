/*
 * Read-only list accessor over a JSON array or sized list. Index reads pass through
 * JsonWrapperUtils.wrapValue, and optArray and optMap build on those reads, while the scalar opt
 * lookups go straight to the inner accessor and skip wrapping.
 */
package com.huawei.fastapp;

import org.json.JSONArray;

/**
 * Read-only view of an array or list, the list counterpart of JsonValueImpl. Values read back are
 * wrapped as JsonWrapperUtils.wrapValue does; the opt lookups are the list's own.
 */
public class JsonArrayAdapter implements JsonArrayAccessor {
    private final JsonArrayAccessor list;

    public JsonArrayAdapter(JSONArray array) {
        this.list = new JsonArrayImpl(array);
    }

    public JsonArrayAdapter(SizedList list) {
        // A list that is already an accessor is used directly, so later changes to it show
        // through; any other list is copied into a new JsonArrayImpl.
        this.list = list instanceof JsonArrayAccessor ? (JsonArrayAccessor) list : new JsonArrayImpl(list);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Object get(int index) {
        return JsonWrapperUtils.wrapValue(list.get(index));
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public JsonArrayAccessor optArray(int index) {
        // Reads through get, so the element is checked after wrapping; an element of any other
        // type gives null.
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
        // Scalar lookups take the inner accessor's conversions and fallbacks unchanged.
        return list.optBoolean(index);
    }

    @Override
    public boolean optBoolean(int index, boolean defVal) {
        return list.optBoolean(index, defVal);
    }

    @Override
    public String optString(int index) {
        return list.optString(index);
    }

    @Override
    public String optString(int index, String defVal) {
        return list.optString(index, defVal);
    }

    @Override
    public double optDouble(int index) {
        return list.optDouble(index);
    }

    @Override
    public double optDouble(int index, double defVal) {
        return list.optDouble(index, defVal);
    }

    @Override
    public int optInt(int index) {
        return list.optInt(index);
    }

    @Override
    public int optInt(int index, int defVal) {
        return list.optInt(index, defVal);
    }

    @Override
    public long optLong(int index) {
        return list.optLong(index);
    }

    @Override
    public long optLong(int index, long defVal) {
        return list.optLong(index, defVal);
    }

    @Override
    public String toString() {
        // The text form is the inner accessor's own, not rebuilt from wrapped values.
        return list.toString();
    }
}
