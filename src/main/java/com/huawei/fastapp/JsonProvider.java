package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * JsonProvider
 */
public interface JsonProvider {
    /**
     * getJson by variableId
     *
     * @param variableId variableId
     * @return Json by variableId
     */
    JSONObject getJson(int variableId);
}
