package com.huawei.fastapp;

import android.content.Context;

public class PreloadInfoStore {
    public static void savePackageField(Context arg0, String arg1, String arg2, String arg3) {
    }

}
