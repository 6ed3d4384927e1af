/*
 * Derives a session root key with PBKDF2-HMAC-SHA256 from up to three key parts and a salt, and
 * wraps the encoded result in a CipherKey.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.util.c;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The session root key: derived once (PBKDF2) from the key parts and the stored salt parameter.
 */
public class SessionCipher extends CipherKey {
    private static final String TAG = "SessionCipher";

    private static final String ALGORITHM = "PBKDF2WithHmacSHA256";

    private static final int ITERATIONS = 10000;

    private static final int KEY_BITS = 128;

    private SessionCipher(String key) {
        super(key);
    }

    public static SessionCipher create(String firstPart, String secondPart, String keyPart, String salt) {
        StringBuilder material = new StringBuilder();
        // Null or empty parts are skipped and the rest joined in order, so ("ab", null, "cd")
        // gives the password "abcd".
        for (String part : new String[] {firstPart, secondPart, keyPart}) {
            if (!TextUtils.isEmpty(part)) {
                material.append(part);
            }
        }
        byte[] saltBytes = c.b(salt);
        // When c.b yields no bytes for a non-null salt, the salt's UTF-8 bytes are used instead.
        if (saltBytes.length == 0 && salt != null) {
            saltBytes = salt.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        try {
            // 10000 iterations and a 128-bit length give a 16-byte key; PBEKeySpec throws
            // IllegalArgumentException for an empty salt, which the catch below handles.
            PBEKeySpec spec = new PBEKeySpec(material.toString().toCharArray(), saltBytes, ITERATIONS, KEY_BITS);
            byte[] keyBytes = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
            spec.clearPassword();
            return new SessionCipher(c.b(keyBytes));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Failures are logged and not rethrown; the caller still receives an instance.
            FastLogUtils.e(TAG, "create root key failed");
            return new SessionCipher("");
        }
    }

}
