package com.huawei.fastapp;

public class ServiceTypeUtil {
    public static void verifyApiMethod(int arg0, String arg1) {
    }

}
