package com.huawei.fastapp;

import android.os.Handler;

import com.taobao.weex.bridge.JSCallback;

/**
 * Send Js result call back.
 *
 */
public interface JsResultSender {
    /**
     * Invoke JS interface.
     *
     * @param jsCallback Instance of JsCallback.
     * @param handler Called on Android UI handler.
     * @param code The code
     * @param data The data
     */
    void sendResult(JSCallback jsCallback, Handler handler, int code, String data);
}
