package com.huawei.fastapp.api.module;

import com.alibaba.fastjson.JSONObject;

/**
 * ModuleInfoProvider : Information about the Modules
 */
public interface ModuleInfoProvider {
    /**
     * getModuleJsonString
     *
     * @return JSONObject
     */
    JSONObject getModuleJsonString();
}
