/*
 * Keyed read access: one value per key, all keys, their count.
 */
package com.huawei.fastapp;

public interface JsonValueWrapper {
    Object get(String key);

    String[] keys();

    int size();

}
