package com.huawei.fastapp.api.module;

import com.alibaba.fastjson.JSONObject;

/**
 * Json data provider interface.
 */
public interface ModuleJsonProvider {
    /**
     * Get json data.
     * @return json data
     */
    JSONObject getModuleJsonString();
}
