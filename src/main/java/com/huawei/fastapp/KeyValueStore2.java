package com.huawei.fastapp;

/**
 * Turns a key-value text (JSON) into an object of the given class, as NameValueList.populate needs.
 */
public interface KeyValueStore2 {
    Object getObject(String json, Class<?> type);
}
