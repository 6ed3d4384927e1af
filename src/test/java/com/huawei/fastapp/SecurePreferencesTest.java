/*
 * Builds an old-format secret by hand with JCE AES and checks that SecurePreferences decrypts it
 * back.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A secret preference that an older version wrote ("cipher text|iv", AES/CBC under the stored work key, which
 * is itself kept AES/CBC under the key seed) reads back as its plain text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurePreferencesTest {
    /**
     * Encrypts with AES/CBC/PKCS5Padding and returns unwrapped Base64. Arrays.copyOf cuts the key
     * to 16 bytes, or zero-pads it to 16, for AES-128. For example, the 26-byte work key below is
     * cut to its first 16 bytes.
     */
    private static String aes(byte[] plain, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"), new IvParameterSpec(iv));
        return Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP);
    }

    @Test
    public void readsAValueWrittenUnderTheOldWorkKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] workKey = "work-key-of-an-old-install".getBytes(StandardCharsets.UTF_8);
        byte[] workIv = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // The work key is written encrypted under the key seed, and its IV is written as plain
        // Base64. Both are committed synchronously so they are present before the read.
        app.getSharedPreferences("DeviceSessionV4", Context.MODE_PRIVATE).edit()
                .putString("appstore.work.secret.key.param", aes(workKey, CryptoHelper.getKeySeedBytes(), workIv))
                .putString("appstore.work.iv.key.param", Base64.encodeToString(workIv, Base64.NO_WRAP))
                .commit();
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        // The stored value is the Base64 cipher text, a bar, then the Base64 IV. That whole string
        // is Base64-encoded once more before it is written.
        String stored = aes("a stored token".getBytes(StandardCharsets.UTF_8), workKey, iv) + "|"
                + Base64.encodeToString(iv, Base64.NO_WRAP);
        SecurePreferences preferences = new SecurePreferences("old");
        preferences.edit().putString("token", Base64.encodeToString(stored.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP)).commit();

        // The read has to undo both layers: the outer Base64 first, then a split on the bar and
        // decryption with the work key recovered through the seed.
        assertEquals("a stored token", preferences.getSecretString("token", null));
    }
}
