package com.huawei.fastapp;

public class HashUtils {
    public static String byteArrayToHex(byte[] arg0, boolean arg1) {
        return null;
    }

    public static String bytesToHexString(byte[] arg0, boolean arg1) {
        return null;
    }

}
