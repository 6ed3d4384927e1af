package com.huawei.fastapp.component.view;

import com.alibaba.fastjson.JSONObject;

/**
 * 事件派发控制接口
 */
public interface ComponentEventListener {
    /**
     * 派发事件回调函数
     *
     * @param result     结果
     * @param arg        参数
     * @param callBackId 回调ID
     */
    void dispatchEvent(String result, JSONObject arg, String callBackId);
}
