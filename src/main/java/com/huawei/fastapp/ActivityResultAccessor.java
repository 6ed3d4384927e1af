package com.huawei.fastapp;

/**
 * ActivityResultAccessor used for get Activity Result Code
 *
 */
public interface ActivityResultAccessor {
    /**
     * key for get Result Code
     */
    String ACTIVITY_RESULT_CODE_KEY = "ActivityResultCode";

    /**
     * 按key取值
     *
     * @param key 取值key值
     * @return Object
     */
    Object get(String key);
}
