package com.huawei.fastapp;

import android.content.Context;

public class DeviceInfoUtils {
    public static String getOsVersion(Context arg0) {
        return null;
    }

    public static String getRomVersion(Context arg0) {
        return null;
    }

}
