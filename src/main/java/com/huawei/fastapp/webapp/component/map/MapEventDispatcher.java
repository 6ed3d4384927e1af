package com.huawei.fastapp.webapp.component.map;

import com.alibaba.fastjson.JSONObject;

/**
 * 地图事件分发器
 */
public interface MapEventDispatcher {
    /**
     * 地图事件触发
     *
     * @param event 地图事件名
     * @param data  事件参数
     */
    void onEvent(String event, JSONObject data);
}
