package com.huawei.fastapp;

import android.content.Context;

public class LoaderProcessHelper {
    public static Object killProcessAsync(Context arg0, String arg1, Object arg2) {
        return null;
    }

}
