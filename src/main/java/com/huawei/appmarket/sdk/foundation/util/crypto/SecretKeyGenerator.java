/*
 * Each call builds a new key from 16 SecureRandom bytes and returns it as Base64 text without line
 * breaks, which is 24 characters including padding.
 */
package com.huawei.appmarket.sdk.foundation.util.crypto;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Makes random secret keys: 16 random bytes as Base64 text.
 */
public final class SecretKeyGenerator {
    private static final int KEY_BYTES = 16;

    private SecretKeyGenerator() {
    }

    public static String generate() {
        byte[] key = new byte[KEY_BYTES];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
