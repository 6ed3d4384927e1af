package com.huawei.fastapp;

/**
 * A KeyValueStore keyed by string (AppCacheManager's component specs).
 *
 * @param <T> value type
 */
public class DefaultKeyValueStore<T> extends KeyValueStore<String, T> {
}
