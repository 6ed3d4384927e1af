package com.huawei.fastapp;

public class TraceUtils {
    public static void beginSection(String arg0) {
    }

    public static void endSection() {
    }

}
