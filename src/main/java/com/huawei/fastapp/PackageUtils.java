package com.huawei.fastapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static String encodeSignature(byte[] arg0) {
        return null;
    }

    public static PackageInfo getPackageInfo(PackageManager arg0, String arg1) {
        return null;
    }

    public static String getPackageSignature(PackageManager arg0, String arg1) {
        return null;
    }

}
