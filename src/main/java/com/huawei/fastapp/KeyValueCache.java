package com.huawei.fastapp;

/**
 * 缓存相关接口
 *
 */
public interface KeyValueCache<K, V> {
    /**
     * 获取缓存
     *
     * @param key 缓存中的key
     * @return value
     */
    V get(K key);

    /**
     * Is has item stored.
     *
     * @param key 缓存中的key
     * @return true - 有缓存 false - 无缓存
     */
    boolean has(K key);

    /**
     * 设置缓存
     *
     * @param key   缓存中的key
     * @param value 缓存中的value
     */
    void put(K key, V value);

    /**
     * 移除缓存
     *
     * @param key 缓存中的key
     * @return the removed value
     */
    V remove(K key);

    /**
     * 清理缓存
     */
    void clear();
}
