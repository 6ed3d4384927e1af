package com.huawei.fastapp;

public class LocationResultListener {
    public void onResult(boolean arg0) {
    }

}
