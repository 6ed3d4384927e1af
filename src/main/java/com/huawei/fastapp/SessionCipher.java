package com.huawei.fastapp;

public class SessionCipher {
    public static SessionCipher create(String arg0, String arg1, String arg2, String arg3) {
        return null;
    }

}
