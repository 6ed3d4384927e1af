package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

public class BleDevice {
    public BleDevice(String arg0, String arg1, String arg2, short arg3, byte[] arg4, JSONArray arg5, String arg6) {
    }

    public String getVersion() {
        return null;
    }

}
