/*
 * Declares index-based optional getters over a JSON array: nested arrays and objects come back as
 * accessors, and each primitive getter exists with and without a caller-supplied default value.
 */
package com.huawei.fastapp;

/**
 * Json array optional access.
 */
public interface JsonArrayAccessor extends SizedList {
    JsonArrayAccessor optArray(int index);

    JsonValueWrapper optMap(int index);

    boolean optBoolean(int index);

    boolean optBoolean(int index, boolean defVal);

    String optString(int index);

    String optString(int index, String defVal);

    double optDouble(int index);

    double optDouble(int index, double defVal);

    int optInt(int index);

    int optInt(int index, int defVal);

    long optLong(int index);

    long optLong(int index, long defVal);
}
