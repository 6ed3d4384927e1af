/*
 * Single-method callback keyed by a request id that receives two further strings.
 */
package com.huawei.fastapp.webapp;

public interface JsRequestCallback {
    void onResult(String requestId, String result, String e);
}
