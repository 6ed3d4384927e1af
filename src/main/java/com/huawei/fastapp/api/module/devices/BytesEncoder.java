package com.huawei.fastapp.api.module.devices;

/**
 * Bytes as a hexadecimal string.
 */
public final class BytesEncoder {
    private static final char[] LOWER = "0123456789abcdef".toCharArray();

    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    private BytesEncoder() {
    }

    /**
     * Two hex digits per byte; upperCase picks A-F over a-f. Null gives "".
     */
    public static String encode(byte[] bytes, boolean upperCase) {
        if (bytes == null) {
            return "";
        }
        char[] digits = upperCase ? UPPER : LOWER;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = digits[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = digits[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
