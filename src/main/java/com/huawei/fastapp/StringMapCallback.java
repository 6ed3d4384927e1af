package com.huawei.fastapp;

import java.util.Map;

/**
 * Receives parameters as a map from string keys to string values.
 */
public interface StringMapCallback {

    /**
     * get parameter string map
     * @param paramMap param string map
     */
    void onParams(Map<String, String> paramMap);
}
