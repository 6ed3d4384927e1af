package com.huawei.fastapp;

public class ColorHelper {
    public static int withAlpha(int arg0, int arg1) {
        return 0;
    }

}
