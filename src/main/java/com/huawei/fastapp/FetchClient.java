/*
 * Network client contract: set up through init with a config and callback, send requests through
 * fetch, and release through close.
 */
package com.huawei.fastapp;

import android.content.Context;

public interface FetchClient {
    void close();

    void fetch(Context context, HttpRequestParams request, FetchResultListener callback);

    void init(Context context, NetworkConfig networkConfig, InitCallback callback);

}
