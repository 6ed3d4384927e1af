/*
 * Converts between byte arrays and uppercase hexadecimal strings, using two characters per byte.
 * The parser rejects input of odd length or with non-hex characters.
 */
package com.huawei.fastapp;

/**
 * HexUtils 16进制字符串工具类
 */
public class HexUtils {
    // 16进制字符表
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     *  byte数组转换为16进制字符串
     *
     *  参数bytes：转化的byte[]数据
     *
     *  返回值String：16进制字符串
     */
    public static String toHexString(byte[] bytes) {
        // A null array throws NullPointerException here, and an empty array returns an empty
        // string.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // The right shift is arithmetic, so the mask is what keeps only the high nibble. For
        // example, byte -1 (0xFF) shifts to -1, masks to 15 and yields F, and its low nibble also
        // yields F.
        for (byte bv : bytes) {

            // 高4位
            sb.append(HEX_CHARS[((int) bv >> 4) & 0x0F]);

            // 0x0F:0000 1111
            sb.append(HEX_CHARS[(int) bv & 0x0F]);
        }

        return sb.toString();
    }

    /**
     *  16进制字符串转换为byte数组
     *
     *  参数hexString：指定转化的16进制字符串
     *
     *  返回值byte[]：指定转化的byte[]数据
     */
    public static byte[] fromHexString(String hexString) {
        return parseHexChars(hexString.toCharArray());
    }

    /**
     *  16进制字符串数组转换为byte数组
     *
     *  参数hexChars：指定转化的16进制字符串数组
     *
     *  返回值byte[]：指定转化的byte[]数据
     */
    private static byte[] parseHexChars(char[] hexChars) {

        byte[] bytes;
        // An even length guarantees that the second read at j+1 stays in bounds. Character.digit
        // also accepts lowercase letters, so "1a" parses the same as "1A": f=1, k=10, giving byte
        // 26.
        if ((hexChars.length & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        bytes = new byte[hexChars.length >> 1];
        for (int i = 0, j = 0; j < hexChars.length; i++) {
            int k;
            int f = Character.digit(hexChars[j], 16);
            if (f == -1) {
                throw new IllegalArgumentException(
                        "Illegal hexadecimal character at index " + j);
            }
            j++;
            k = Character.digit(hexChars[j], 16);
            if (k == -1) {
                throw new IllegalArgumentException(
                        "Illegal hexadecimal character at index " + j);
            }
            j++;

            // 高4位与低4位拼成一个字节
            bytes[i] = (byte) ((f << 4 | k) & 0xff);
        }

        return bytes;
    }
}
