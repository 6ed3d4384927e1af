/*
 * Turns a string into its SHA-256 digest, written as hex text, or null when there is no input or
 * the digest is unavailable.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of a text (card content, tokens, messages) as lowercase hex.
 */
public class CardHashUtil {
    private static final String TAG = "CardHashUtil";

    /**
     * Gives the same result as hash, which does all the work.
     */
    public static String computeHash(String content) {
        return hash(content);
    }

    public static String hash(String content) {
        // Null input gives null rather than the hash of an empty string.
        if (content == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Encoding as UTF-8 makes the digest independent of the platform's default charset.
            byte[] bytes = digest.digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff".
                String hex = Integer.toHexString(b & 0xFF);
                // Single-digit values are padded, so 0x0a becomes "0a" and the result is always 64
                // characters.
                if (hex.length() < 2) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            FastLogUtils.e(TAG, "SHA-256 not available");
            return null;
        }
    }

}
