package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageInfoLoader {
    public static PackageInfo getPackageInfo(String arg0, Context arg1) {
        return null;
    }

    public static PackageInfo getPackageInfo(String arg0, Context arg1, int arg2) {
        return null;
    }

    public static PackageInfo getPackageInfoWithFlags(String arg0, Context arg1, int arg2) {
        return null;
    }

}
