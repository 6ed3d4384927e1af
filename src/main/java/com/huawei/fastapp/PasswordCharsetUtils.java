package com.huawei.fastapp;

public class PasswordCharsetUtils {
    public static byte[] encodeToBytes(char[] arg0) {
        return null;
    }

    public static int readFully(Object arg0, byte[] arg1, int arg2, int arg3) {
        return 0;
    }

}
