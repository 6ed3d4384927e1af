package com.huawei.fastapp;

/**
 * Turns a key-value text (JSON) into an object of the given class, as NameValueList.populate needs.
 */
public interface JsonObjectConverter {
    Object getObject(String json, Class<?> type);
}
