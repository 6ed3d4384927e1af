/*
 * Receives JS bridge events; only onError, onMessage and onPostMessage must be implemented, as
 * every other method defaults to doing nothing.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public interface JsBridgeCallback {
    default void onConnectionChanged(int bottomHeight) {
    }

    void onError(String src);

    void onMessage(String message);

    default void onPageLoaded(String url) {
    }

    void onPostMessage(JSONObject data);

    default void onStatusChanged(int type, int code) {
    }

    default void sendMessage(JSONObject dataJs) {
    }

}
