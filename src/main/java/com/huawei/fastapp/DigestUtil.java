package com.huawei.fastapp;

public class DigestUtil {
    public static byte[] digest(byte[] arg0) {
        return null;
    }

}
