/*
 * Passes a named map event and its JSON data on to a receiver.
 */
package com.huawei.fastapp.webapp.component.map;

import com.alibaba.fastjson.JSONObject;

public interface MapEventListener {
    /**
     * 抛出事件
     *
     * @param eventName
     */
    void dispatchEvent(final String eventName, JSONObject jsonObject);
}
