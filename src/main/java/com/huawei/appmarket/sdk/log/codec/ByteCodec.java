package com.huawei.appmarket.sdk.log.codec;

import android.util.Base64;

/**
 * Base64 codec for bytes stored as text.
 */
public final class ByteCodec {
    private ByteCodec() {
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

    /**
     * Base64 text of the bytes (same as encode).
     */
    public static String transform(byte[] data) {
        return encode(data);
    }

    /**
     * Bytes of a Base64 text (same as decode).
     */
    public static byte[] transform(String text) {
        return decode(text);
    }
}
