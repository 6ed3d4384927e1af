package com.huawei.fastapp;

public class CodecUtil {
    public static byte[] decode(String arg0) {
        return null;
    }

    public static String encode(byte[] arg0) {
        return null;
    }

    public static String encode(byte[] arg0, int arg1) {
        return null;
    }

    public static byte[] toBytes(String arg0) {
        return null;
    }

}
