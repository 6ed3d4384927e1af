/*
 * Computes a SHA-256 digest of a byte array and writes bytes as lowercase hexadecimal text, two
 * characters per byte; sha256Hex passes the digest to toHex.
 */
package com.huawei.fastapp.api.module.messagechannel;

import com.huawei.fastapp.utils.FastLogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HashUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 计算sha256摘要，得到十六进制字符串。
     * @param rawData 源数据。
     * @return 摘要的十六进制字符串。
     */
    public static String sha256Hex(final byte[] rawData) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(rawData);
            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException nsae) {
            // If the platform has no SHA-256, the failure is logged and an empty string is
            // returned instead of a digest.
            FastLogUtils.e("no such algorithm");
        }
        return "".toLowerCase(Locale.US);
    }

    /**
     * byte转成十六进制字符串。
     * @param data 待转换的数据。
     * @return 转换结果。
     */
    public static String toHex(byte[] data) {
        char[] result = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255; e.g. byte -1 gives 255, whose
            // high and low nibbles are both 15, so the output is "ff".
            int val = data[i] & 0xFF;
            result[i * 2] = HEX_DIGITS[val >>> 4];
            result[i * 2 + 1] = HEX_DIGITS[val & 0x0F];
        }
        return new String(result);
    }

}
