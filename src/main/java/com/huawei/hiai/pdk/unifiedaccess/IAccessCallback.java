package com.huawei.hiai.pdk.unifiedaccess;

import java.io.InputStream;

import okhttp3.Response;

/**
 * NetWork Response Callback
 */
public interface IAccessCallback {
    /**
     * NetWork request response return
     *
     * @param response response
     */
    void onResponse(Response response);

    /**
     * NetWork response error return
     *
     * @param code result code
     * @param msg  error msg
     */
    void onResultCode(int code, String msg);

    /**
     * NetWork response result return
     *
     * @param result string result
     */
    void onResult(String result);

    /**
     * NetWork response stream return
     *
     * @param inputStream InputStream result
     */
    void onResult(InputStream inputStream);
}
