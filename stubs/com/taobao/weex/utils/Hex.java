// Stand-in for the JS bridge's hex codec (com.taobao.weex.utils.Hex).
package com.taobao.weex.utils;

public class Hex {
    private static final char[] DIGITS_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

    public static String encodeHex(byte[] data, boolean toLowerCase) {
        if (data == null) {
            return "";
        }
        char[] digits = toLowerCase ? DIGITS_LOWER : DIGITS_UPPER;
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            out[j++] = digits[(0xF0 & data[i]) >>> 4];
            out[j++] = digits[0x0F & data[i]];
        }
        return new String(out);
    }

    public static String encodeHex(byte[] data) {
        return encodeHex(data, true);
    }

    public static byte[] decodeHex(String data) {
        if (data == null) {
            return new byte[0];
        }
        int len = data.length();
        if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[len >> 1];
        for (int i = 0, j = 0; j < len; i++) {
            int f = Character.digit(data.charAt(j++), 16) << 4;
            f = f | Character.digit(data.charAt(j++), 16);
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    public static String byte2Hex(int value) {
        String hex = Integer.toHexString(value & 0xFF);
        return hex.length() == 1 ? "0" + hex : hex;
    }
}
