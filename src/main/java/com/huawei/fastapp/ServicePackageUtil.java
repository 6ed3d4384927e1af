package com.huawei.fastapp;

import android.content.Context;

public class ServicePackageUtil {
    public static String getServicePackageName(Context arg0) {
        return null;
    }

}
