// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: j.c.b (here b_2) is its AesGcm, AES/GCM/NoPadding
// encryption. Text forms use hexadecimal; the two-argument forms put the 12-byte IV before the cipher text.
package com.huawei.secure.android.common.j.c;


import com.huawei.secure.android.common.util.c;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class b_2 {
    private static final int IV_LENGTH = 12;

    private static byte[] run(int mode, byte[] data, byte[] key, byte[] iv) {
        if (data == null || key == null || iv == null || key.length == 0 || iv.length == 0) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** Encrypts bytes. */
    public static byte[] b(byte[] plain, byte[] key, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, plain, key, iv);
    }

    /** Decrypts bytes. */
    public static byte[] a(byte[] encrypted, byte[] key, byte[] iv) {
        return run(Cipher.DECRYPT_MODE, encrypted, key, iv);
    }

    /** Encrypts text with a hexadecimal key and IV; the answer is hexadecimal. */
    public static String b(String plain, String hexKey, String hexIv) {
        if (plain == null) {
            return "";
        }
        return c.a(b(plain.getBytes(StandardCharsets.UTF_8), c.b(hexKey), c.b(hexIv)));
    }

    /** Decrypts hexadecimal text with a hexadecimal key and IV. */
    public static String a(String encrypted, String hexKey, String hexIv) {
        return new String(a(c.b(encrypted), c.b(hexKey), c.b(hexIv)), StandardCharsets.UTF_8);
    }

    /** Encrypts text with a hexadecimal key and a fresh IV, which leads the hexadecimal answer. */
    public static String b(String plain, String hexKey) {
        if (plain == null) {
            return "";
        }
        byte[] iv = com.huawei.secure.android.common.util.b_2.a(IV_LENGTH);
        return c.a(iv) + c.a(b(plain.getBytes(StandardCharsets.UTF_8), c.b(hexKey), iv));
    }

    /** Decrypts what b(String, String) made. */
    public static String a(String encrypted, String hexKey) {
        if (encrypted == null || encrypted.length() < IV_LENGTH * 2) {
            return "";
        }
        byte[] iv = c.b(encrypted.substring(0, IV_LENGTH * 2));
        byte[] body = c.b(encrypted.substring(IV_LENGTH * 2));
        return new String(a(body, c.b(hexKey), iv), StandardCharsets.UTF_8);
    }
}
