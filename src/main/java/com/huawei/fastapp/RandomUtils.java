/*
 * Hands out random bytes and alphanumeric strings, all drawn from one shared SecureRandom, which
 * both getters also return.
 */
package com.huawei.fastapp;

import java.security.SecureRandom;

/**
 * Secure random numbers, bytes and strings.
 */
public class RandomUtils {
    /**
     * randomString picks each character uniformly from these 62, one draw per character.
     */
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public static byte[] generateSecureRandom(int length) {
        return randomBytes(length);
    }

    public static SecureRandom getRandom() {
        return SECURE_RANDOM;
    }

    public static SecureRandom getSecureRandom() {
        return SECURE_RANDOM;
    }

    public static byte[] randomBytes(int length) {
        // A negative length is clamped to 0, giving an empty array instead of
        // NegativeArraySizeException.
        byte[] bytes = new byte[Math.max(length, 0)];
        SECURE_RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static String randomString(int length) {
        // With a negative length the loop never runs, so the result is an empty string.
        StringBuilder builder = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(SECURE_RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

}
