package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public interface JsBridgeCallback {
    default void onConnectionChanged(int arg0) {
    }

    void onError(String arg0);

    void onMessage(String arg0);

    default void onPageLoaded(String arg0) {
    }

    void onPostMessage(JSONObject arg0);

    default void onStatusChanged(int arg0, int arg1) {
    }

    default void sendMessage(JSONObject arg0) {
    }

}
