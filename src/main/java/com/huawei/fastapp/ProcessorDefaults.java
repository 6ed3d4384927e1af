package com.huawei.fastapp;

public class ProcessorDefaults {
    public static boolean isImmediate(Object arg0) {
        return false;
    }

}
