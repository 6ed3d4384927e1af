package com.huawei.fastapp;

public class PointerUtils {
    public static int getPointerIndex(int arg0) {
        return 0;
    }

}
