/*
 * Converts bytes to Base64 text and back with android.util.Base64, turning null or malformed input
 * into an empty result rather than an exception.
 */
package com.huawei.fastapp;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text for bytes (keys, salts, encrypted values, certificates) and back.
 */
public class CodecUtil {
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static String encode(byte[] data) {
        return encode(data, Base64.NO_WRAP);
    }

    public static String encode(byte[] data, int flags) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, flags);
    }

    public static byte[] toBytes(String text) {
        return decode(text);
    }

}
