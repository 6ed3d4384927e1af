/*
 * A string-to-string store contract with single and bulk put, get, remove, read-all and clear.
 */
package com.huawei.fastapp;

import java.util.Map;

public interface StringKeyValueStore {

    void put(String key, String value);

    Map<String, String> getAll();

    void putAll(Map<String, String> values);

    void clear();

    String get(String key);

    void remove(String key);
}
