package com.huawei.fastapp;

import android.content.Context;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

public class BaseHttpRequest2<T> {
    public BaseHttpRequest2(Context arg0) {
    }

    public BaseHttpRequest2() {
    }

    public String getApiPath() {
        return null;
    }

    public void handleResponse(Response<ResponseBody> arg0) {
    }

    public void parseResponse(Response<ResponseBody> arg0) {
    }

    public void recordResult(int arg0, int arg1, String arg2, long arg3) {
    }

    public void reportResult(int arg0, int arg1, String arg2, long arg3) {
    }

}
