package com.huawei.fastapp;

public class ByteStringUtil {
    public static Object bytesToString(byte[] arg0) {
        return null;
    }

    public static byte[] stringToBytes(String arg0) {
        return null;
    }

}
