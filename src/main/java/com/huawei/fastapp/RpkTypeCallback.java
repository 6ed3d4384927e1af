package com.huawei.fastapp;

import okhttp3.Response;

public abstract class RpkTypeCallback {
    public void onResult(StreamType arg0, Response arg1, byte[] arg2) {
    }

    public void onTypeDetected(StreamType arg0, Response arg1, byte[] arg2) {
    }

}
