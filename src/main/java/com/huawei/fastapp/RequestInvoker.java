package com.huawei.fastapp;

/**
 * send returns a task to wait on; sendWithCallback returns the response directly and also takes a
 * callback.
 */
public interface RequestInvoker {

    /**
     * send request.
     *
     * @param group  String
     * @param method String
     * @param params Object
     * @return RequestTask
     */
    RequestTask<InvokeService.Response> send(String group, String method, Object... params);

    /**
     * send request with callback.
     *
     * @param group    namespace
     * @param method   method name
     * @param callback callback
     * @param params   parameters
     * @return response
     */
    InvokeService.Response sendWithCallback(String group, String method, NamedType callback, Object... params);
}
