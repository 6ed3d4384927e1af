package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives the events a picker component fires (event name, its detail, the component's id);
 * the component manager of the page implements it.
 */
public interface ActionListener {
    void onEvent(String eventName, JSONObject detail, String componentId);
}
