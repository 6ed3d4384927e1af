package com.huawei.fastapp;

/**
 * A result accessor that can also be written: the activity result stores of ProxyMapFactory, into
 * which ApiRouter puts the result code.
 */
public interface KeyValueStore4 extends ActivityResultAccessor {
    void set(String key, Object value);

}
