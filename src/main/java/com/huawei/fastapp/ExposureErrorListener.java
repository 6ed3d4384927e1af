package com.huawei.fastapp;

public class ExposureErrorListener {
    public void onError(int arg0, String arg1) {
    }

}
