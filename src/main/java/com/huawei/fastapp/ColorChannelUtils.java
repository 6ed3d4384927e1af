package com.huawei.fastapp;

public class ColorChannelUtils {
    public static int compositeColors(int arg0, int arg1) {
        return 0;
    }

    public static int withAlphaComponent(int arg0, int arg1) {
        return 0;
    }

}
