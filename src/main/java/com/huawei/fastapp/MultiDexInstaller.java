package com.huawei.fastapp;

public class MultiDexInstaller {
    public static void install(FastApplicationBase arg0) {
    }

}
