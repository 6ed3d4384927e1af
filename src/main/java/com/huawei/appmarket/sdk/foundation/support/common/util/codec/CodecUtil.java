package com.huawei.appmarket.sdk.foundation.support.common.util.codec;

import android.util.Base64;

/**
 * Base64 codec for encrypted values.
 */
public final class CodecUtil {
    private CodecUtil() {
    }

    /**
     * Base64 text (no line breaks) of the bytes; empty for null.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The bytes of a Base64 text; an empty array for null or text that is not Base64.
     */
    public static byte[] decode(String text) {
        if (text == null || text.isEmpty()) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
