package com.huawei.fastapp;

/**
 * key resolver interface
 *
 */
public interface KeyResolver {

    /**
     * resolve
     *
     * @param key the key to resolve
     * @param defVal the default value to return
     * @return the value
     */
    String resolve(String key, String defVal);
}
