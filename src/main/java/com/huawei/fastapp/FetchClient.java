package com.huawei.fastapp;

import android.content.Context;

public interface FetchClient {
    void close();

    void fetch(Context arg0, HttpRequestParams arg1, ResultListener4 arg2);

    void init(Context arg0, NetworkConfig arg1, InitCallback arg2);

}
