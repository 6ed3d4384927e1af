/*
 * Defines callbacks through which bridge events and JSON payloads reach a handler.
 */
package com.huawei.fastapp.e0.t.o.callback;

import com.alibaba.fastjson.JSONObject;

public interface JsBridgeCallback {
    void sendMessage(String event);

    void dispatchMessage(String event);

    void dispatchJson(JSONObject json);
}
