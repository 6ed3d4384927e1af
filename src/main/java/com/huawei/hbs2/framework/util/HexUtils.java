package com.huawei.hbs2.framework.util;

/**
 * Hex text of byte arrays (digests, signatures).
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

    public static String bytesToHex(byte[] bytes, boolean upperCase) {
        return toHex(bytes, upperCase);
    }
}
