package com.huawei.fastapp;

/**
 * 一个简单的, 只读的Map
 *
 */

public interface ReadOnlyMap {
    /**
     * 获取key对应的value
     */
    Object get(String key);

    /**
     * 返回map的大小
     */
    int size();

    /**
     * 返回map是否为空
     */
    boolean isEmpty();

    /**
     * 返回map的所有key
     */
    String[] keys();

}
