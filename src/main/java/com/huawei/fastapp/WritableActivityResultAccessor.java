package com.huawei.fastapp;

/**
 * A result accessor that can also be written: the activity result stores of ProxyMapFactory, into
 * which ApiRouter puts the result code.
 */
public interface WritableActivityResultAccessor extends ActivityResultAccessor {
    void set(String key, Object value);

}
