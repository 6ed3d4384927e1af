package com.huawei.fastapp;

import java.security.SecureRandom;

public class RandomUtils {
    public static Object generateSecureRandom(int arg0) {
        return null;
    }

    public static Object getRandom() {
        return null;
    }

    public static SecureRandom getSecureRandom() {
        return null;
    }

    public static byte[] randomBytes(int arg0) {
        return null;
    }

    public static String randomString(int arg0) {
        return null;
    }

}
