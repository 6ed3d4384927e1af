package com.huawei.fastapp;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * This is tool class of crypto interacting.
 *
 */
public class CryptoUtils {
    /**
     * Derive a key from a password with PBKDF2WithHmacSHA1.
     *
     * @param password Password to derive from.
     * @param salt     A random salt to prevent precomputation attacks.
     * @return byte[] Derived key.
     */
    @Deprecated
    public static byte[] pbkdf2Key(char[] password, final byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // 5000 iterations. The key length is given in bits, so the result is 32 bytes.
        PBEKeySpec keySpec = new PBEKeySpec(password, salt, 5000, 256);
        // This throws NoSuchAlgorithmException when no installed provider offers
        // PBKDF2WithHmacSHA1.
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // These are the raw derived key bytes, the same for the same password and salt.
        byte[] key = skf.generateSecret(keySpec).getEncoded();
        return key;
    }

    /**
     * Get a SecureRandom instance.
     *
     * @return SecureRandom
     */
    public static SecureRandom getSecureRandom() {
        return RandomUtils.getSecureRandom();
    }

    /**
     * Get random byte.
     *
     * @param i Length.
     * @return byte[] Random byte.
     */
    public static byte[] randomBytes(int i) {
        return RandomUtils.randomBytes(i);
    }

    /**
     * Get random string.
     *
     * @param length Length.
     * @return String Random string.
     */
    public static String randomString(int length) {
        return RandomUtils.randomString(length);
    }

    /**
     * Get default random string.
     *
     * @return String Random string.
     */
    public static String randomDefaultString() {
        // The default length is 16.
        return randomString(16);
    }

    /**
     * Generate random int value.
     *
     * @return int Random int.
     */
    public static int randomInt() {
        // This covers the whole int range, negatives included.
        return RandomUtils.getSecureRandom().nextInt();
    }

    public static final int KEY_LENGTH = 16;
    public static final int SALT_LENGTH = 8;
}
