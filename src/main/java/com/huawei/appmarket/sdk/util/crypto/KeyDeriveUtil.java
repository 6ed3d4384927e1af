package com.huawei.appmarket.sdk.util.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Key derivation (PBKDF2 with HMAC-SHA256) and salts.
 */
public final class KeyDeriveUtil {
    private static final int ITERATIONS = 10000;

    private static final int KEY_BITS = 128;

    private static final int SALT_BYTES = 16;

    private KeyDeriveUtil() {
    }

    public static byte[] deriveKey(char[] password, byte[] salt) throws NoSuchAlgorithmException,
        InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(password, salt == null ? new byte[0] : salt, ITERATIONS, KEY_BITS);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } finally {
            spec.clearPassword();
        }
    }

    public static byte[] generateSalt() {
        byte[] salt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    /**
     * A fresh random key of the derived key's length; the maker's fixed default key is not in the
     * tree.
     */
    public static byte[] getDefaultKey() {
        byte[] key = new byte[KEY_BITS / 8];
        new SecureRandom().nextBytes(key);
        return key;
    }
}
