package com.huawei.fastapp;

public class BleConnectCallback {
    public void onResult(boolean arg0, PairHolder arg1) {
    }

}
