// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: util.c is its HexUtil, hexadecimal text of bytes and back.
package com.huawei.secure.android.common.util;

public class c {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Bytes to hexadecimal text. */
    public static String a(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int k = 0; k < data.length; k++) {
            out[k * 2] = DIGITS[(data[k] >> 4) & 0x0F];
            out[k * 2 + 1] = DIGITS[data[k] & 0x0F];
        }
        return new String(out);
    }

    /** Bytes to hexadecimal text (same as a). */
    public static String b(byte[] data) {
        return a(data);
    }

    /** Hexadecimal text to bytes; malformed text gives an empty array. */
    public static byte[] b(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int k = 0; k < out.length; k++) {
            int hi = Character.digit(hex.charAt(k * 2), 16);
            int lo = Character.digit(hex.charAt(k * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            out[k] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** Hexadecimal text to bytes (same as b). */
    public static byte[] c(String hex) {
        return b(hex);
    }
}
