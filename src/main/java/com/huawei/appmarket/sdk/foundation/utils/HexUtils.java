package com.huawei.appmarket.sdk.foundation.utils;

/**
 * Hex text of byte arrays (digests, cache keys).
 */
public final class HexUtils {
    private HexUtils() {
    }

    private static final char[] LOWER = "0123456789abcdef".toCharArray();

    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * Hex text of the bytes, in upper or lower case; empty for null.
     */
    public static String toHex(byte[] bytes, boolean upperCase) {
        if (bytes == null) {
            return "";
        }
        char[] digits = upperCase ? UPPER : LOWER;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = digits[(bytes[i] >> 4) & 0x0F];
            out[2 * i + 1] = digits[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * Lower-case hex text of the bytes.
     */
    public static String byteArrayToHex(byte[] bytes) {
        return toHex(bytes, false);
    }
}
