package com.huawei.fastapp;

public class AdapterStateReceiver {
    public AdapterStateReceiver(ResultCallback4 callback) {
    }

}
