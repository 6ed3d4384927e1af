// Stands in for the maker's secure-coding library's key-store helper, which a shrinker moved into this package: data
// encrypted under a key named by an alias. The device's hardware key store is not rebuilt: the alias's AES key is
// derived from the alias (SHA-256), and AES-GCM output is the 12-byte IV followed by the ciphertext. The text forms
// take and give hexadecimal text.
package com.huawei.fastapp;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SaveKeyUtils {
    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    public static byte[] encrypt(String alias, byte[] data) {
        if (alias == null || data == null) {
            return new byte[0];
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(alias), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            return new byte[0];
        }
    }

    public static byte[] decrypt(String alias, byte[] data) {
        if (alias == null || data == null || data.length <= IV_LENGTH) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(alias),
                    new GCMParameterSpec(TAG_BITS, Arrays.copyOf(data, IV_LENGTH)));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return new byte[0];
        }
    }

    public static String encrypt(String alias, String text) {
        if (text == null) {
            return "";
        }
        return com.huawei.secure.android.common.util.c.b(encrypt(alias, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String alias, String hex) {
        if (hex == null) {
            return "";
        }
        return new String(decrypt(alias, com.huawei.secure.android.common.util.c.c(hex)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keyOf(String alias) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(alias.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
