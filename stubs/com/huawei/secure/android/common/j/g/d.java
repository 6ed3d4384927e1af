// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: j.g.d is its RootKeyUtil, a root key derived with
// PBKDF2 (HMAC-SHA256, 10000 rounds, 128 bits) from three key parts and a hexadecimal salt.
package com.huawei.secure.android.common.j.g;

import com.huawei.secure.android.common.util.c;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class d {
    private final byte[] rootKey;

    private d(byte[] rootKey) {
        this.rootKey = rootKey;
    }

    public static d b(String part1, String part2, String part3, String hexSalt) {
        String password = String.valueOf(part1) + String.valueOf(part2) + String.valueOf(part3);
        byte[] salt = c.b(hexSalt);
        if (salt.length == 0) {
            salt = String.valueOf(hexSalt).getBytes(StandardCharsets.UTF_8);
        }
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 128)).getEncoded();
            return new d(key);
        } catch (GeneralSecurityException e) {
            return new d(new byte[0]);
        }
    }

    public byte[] a() {
        return rootKey.clone();
    }
}
