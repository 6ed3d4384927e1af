package com.huawei.fastapp;

import android.util.Base64;

/**
 * Bytes as text for key strings of the form "data:maxLength:extra": Base64 without wrapping, whose
 * alphabet holds no ':' separator. Null bytes give "" and "" gives an empty array.
 */
public class ByteStringUtil {
    public static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] stringToBytes(String text) {
        if (text == null || text.isEmpty()) {
            return new byte[0];
        }
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
