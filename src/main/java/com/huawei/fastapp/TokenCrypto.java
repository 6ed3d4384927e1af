package com.huawei.fastapp;

public class TokenCrypto {
    public static byte[] decrypt(String arg0, String arg1) {
        return null;
    }

    public static byte[] decrypt(Object arg0, String arg1, Object arg2) {
        return null;
    }

    public static byte[] encrypt(String arg0, String arg1) {
        return null;
    }

    public static byte[] encrypt(Object arg0, String arg1, Object arg2) {
        return null;
    }

}
