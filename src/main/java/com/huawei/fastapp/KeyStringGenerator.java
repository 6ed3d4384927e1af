package com.huawei.fastapp;

import java.security.SecureRandom;

/**
 * Random key material as text: the given number of secure random bytes, in lowercase hex.
 */
public class KeyStringGenerator {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int byteCount) {
        if (byteCount <= 0) {
            return "";
        }
        byte[] bytes = new byte[byteCount];
        RANDOM.nextBytes(bytes);
        char[] chars = new char[byteCount * 2];
        for (int i = 0; i < byteCount; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
