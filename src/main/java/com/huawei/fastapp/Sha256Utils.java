package com.huawei.fastapp;

public class Sha256Utils {
    public static Object encode(byte[] arg0, boolean arg1) {
        return null;
    }

    public static String toHexString(byte[] arg0, boolean arg1) {
        return null;
    }

}
