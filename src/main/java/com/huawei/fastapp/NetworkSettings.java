package com.huawei.fastapp;

import android.content.Context;

public class NetworkSettings {
    public static boolean isMobileProxyEnabled(Context arg0) {
        return false;
    }

}
