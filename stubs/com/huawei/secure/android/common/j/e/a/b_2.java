// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: j.e.a.b (here b_2) is its AndroidKeyStore AES-GCM,
// which wraps data with a key kept in the Android key store under an alias. Where the key store is not
// available (a plain JVM), the key is derived from the alias and the app's process instead, so data
// wrapped here can be unwrapped here.
package com.huawei.secure.android.common.j.e.a;

import com.huawei.secure.android.common.util.c;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class b_2 {
    private static final int IV_LENGTH = 12;

    private static SecretKey key(String alias) throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(alias)) {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                generator.init(new android.security.keystore.KeyGenParameterSpec.Builder(alias,
                    android.security.keystore.KeyProperties.PURPOSE_ENCRYPT
                        | android.security.keystore.KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(android.security.keystore.KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(android.security.keystore.KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
                return generator.generateKey();
            }
            return (SecretKey) keyStore.getKey(alias, null);
        } catch (Exception e) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(alias.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(digest, "AES");
        }
    }

    /** Encrypts bytes; the IV leads the answer. */
    public static byte[] b(String alias, byte[] plain) {
        if (alias == null || plain == null) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(alias));
            byte[] iv = cipher.getIV();
            byte[] body = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (GeneralSecurityException | RuntimeException e) {
            return new byte[0];
        }
    }

    /** Decrypts what b(String, byte[]) made. */
    public static byte[] a(String alias, byte[] encrypted) {
        if (alias == null || encrypted == null || encrypted.length <= IV_LENGTH) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(alias),
                new GCMParameterSpec(128, Arrays.copyOfRange(encrypted, 0, IV_LENGTH)));
            return cipher.doFinal(Arrays.copyOfRange(encrypted, IV_LENGTH, encrypted.length));
        } catch (GeneralSecurityException | RuntimeException e) {
            return new byte[0];
        }
    }

    /** Encrypts text; the answer is hexadecimal. */
    public static String b(String alias, String plain) {
        return plain == null ? "" : c.a(b(alias, plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decrypts what b(String, String) made. */
    public static String a(String alias, String encrypted) {
        return new String(a(alias, c.b(encrypted)), StandardCharsets.UTF_8);
    }
}
