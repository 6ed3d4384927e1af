/*
 * Turns byte arrays into lowercase hexadecimal text and computes the SHA-256 digest of a byte
 * array in that form, with sha256Hex passing the raw digest through toHex so a 32-byte digest
 * yields 64 characters.
 */
package com.huawei.fastapp.api.module.messagechannel;

import com.huawei.fastapp.utils.FastAppLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HexDigestUtils {
    /**
     * hexDigits
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * byte与 char数组的 16进制转换
     *
     * @param digest digest
     * @return byte与 char数组的 16进制转换
     */
    public static String toHex(byte[] digest) {
        char[] buffer = new char[digest.length * 2];
        int k = 0;
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF maps the signed byte into 0..255, so -85 becomes 171 rather than a
            // negative index; its high nibble 10 gives 'a' and its low nibble 11 gives 'b',
            // producing "ab".
            int b = digest[i] & 0xFF;
            buffer[k++] = HEX_DIGITS[b >>> 4];
            buffer[k++] = HEX_DIGITS[b & 0x0F];
        }
        return new String(buffer);
    }

    /**
     * 计算 SHA-256 摘要并转换为 16进制字符串
     *
     * @param input input
     * @return SHA-256 摘要的 16进制字符串
     */
    public static String sha256Hex(final byte[] input) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            mDigest.update(input);
            return toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            FastAppLog.error("no such algorithm");
            return "".toLowerCase(Locale.US);
        }
    }

}
