package com.huawei.fastapp;

public class HashUtils2 {
    public static String aesBaseDecrypt(String arg0, byte[] arg1) {
        return null;
    }

    public static String aesDecrypt(String arg0) {
        return null;
    }

    public static String aesEncrypt(String arg0) {
        return null;
    }

    public static String decrypt(String arg0, byte[] arg1, byte[] arg2) {
        return null;
    }

    public static String hash(String content) {
        return CardHashUtil.hash(content);
    }

    public static String sha256(String content) {
        return CardHashUtil.hash(content);
    }

}
