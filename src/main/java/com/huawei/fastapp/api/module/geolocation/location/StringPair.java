/*
 * Immutable holder for a key string and a value string, set once in the constructor and read
 * through the two getters.
 */
package com.huawei.fastapp.api.module.geolocation.location;

public class StringPair {
    private String key;
    private String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
    public String getKey() {
        return key;
    }
}
