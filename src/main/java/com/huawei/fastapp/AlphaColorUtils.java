package com.huawei.fastapp;

public class AlphaColorUtils {
    public static int setAlphaComponent(int arg0, int arg1) {
        return 0;
    }

}
