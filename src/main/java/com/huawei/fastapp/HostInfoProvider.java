package com.huawei.fastapp;

import android.content.Context;

public class HostInfoProvider {
    public String getDeviceKey(Context arg0) {
        return null;
    }

    public String getUserId(Context arg0) {
        return null;
    }

}
