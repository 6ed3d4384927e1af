/*
 * Encrypts and decrypts with AES-GCM, and every overload ends in run, which checks the key and iv
 * and returns an empty array on any failure. The two-argument encrypt puts a fresh random iv in
 * front of the cipher text and the two-argument decrypt splits it off again, so those two must be
 * used as a pair. The three-argument forms take the iv as UTF-8 text instead.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.util.c;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key given as hexadecimal text. Text forms give and take hexadecimal text; without an iv a random
 * one is put before the cipher text. Failures give "" (text) or an empty array.
 */
public class TokenCrypto {
    private static final String TAG = "TokenCrypto";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private TokenCrypto() {
    }

    public static String decrypt(String cipherHex, String hexKey) {
        byte[] data = c.b(cipherHex);
        // Data no longer than the 12-byte iv holds no cipher text or tag, so nothing is decrypted.
        if (data.length <= IV_LENGTH) {
            return "";
        }
        byte[] iv = Arrays.copyOfRange(data, 0, IV_LENGTH);
        byte[] plain = decrypt(Arrays.copyOfRange(data, IV_LENGTH, data.length), hexKey, iv);
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static String decrypt(String cipherHex, String hexKey, String iv) {
        if (TextUtils.isEmpty(cipherHex) || TextUtils.isEmpty(iv)) {
            return "";
        }
        // The iv is the UTF-8 bytes of the given text, so its length is whatever that text encodes
        // to, not the fixed 12 bytes of the random form.
        byte[] plain = decrypt(c.b(cipherHex), hexKey, iv.getBytes(StandardCharsets.UTF_8));
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static byte[] decrypt(byte[] input, String hexKey, byte[] iv) {
        return run(Cipher.DECRYPT_MODE, input, hexKey, iv);
    }

    public static String encrypt(String plainText, String hexKey) {
        if (plainText == null) {
            return "";
        }
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] cipherText = encrypt(plainText.getBytes(StandardCharsets.UTF_8), hexKey, iv);
        if (cipherText.length == 0) {
            return "";
        }
        // The output is the iv followed by the cipher text with its 16-byte tag, so 5 plaintext
        // bytes give 12 + 5 + 16 = 33 bytes.
        byte[] out = new byte[IV_LENGTH + cipherText.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
        return c.b(out);
    }

    public static String encrypt(String plainText, String hexKey, String iv) {
        if (plainText == null || TextUtils.isEmpty(iv)) {
            return "";
        }
        return c.b(encrypt(plainText.getBytes(StandardCharsets.UTF_8), hexKey, iv.getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] encrypt(byte[] input, String hexKey, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, input, hexKey, iv);
    }

    private static byte[] run(int mode, byte[] input, String hexKey, byte[] iv) {
        byte[] key = c.b(hexKey);
        // Only keys of 16, 24 or 32 bytes are accepted, the AES-128, -192 and -256 sizes, and an
        // empty iv is refused too.
        if (input == null || iv == null || iv.length == 0 || (key.length != 16 && key.length != 24 && key.length != 32)) {
            FastLogUtils.e(TAG, "invalid input, key or iv");
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The 128-bit tag is appended on encrypt and checked on decrypt, so a wrong key, a
            // wrong iv or altered data fails here as a GeneralSecurityException.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            FastLogUtils.e(TAG, "aes gcm failed");
            return new byte[0];
        }
    }

}
