package com.huawei.fastapp;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SecretUtil {
    /**
     * logcat tag
     */
    private static final String TAG = "SecretUtil";

    /** algorithm identifier: HmacSHA256 */
    private static final String HMAC_SHA256 = "HmacSHA256";

    /** algorithm identifier: HmacSHA1 */
    private static final String HMAC_SHA1 = "HmacSHA1";

    /**
     * utf8 identifier
     */
    private static final String UTF8 = "UTF-8";

    /** private construction of SecretUtil */
    private SecretUtil() {
    }

    /**
     * Algorithm of base64 encode
     * 
     * @param input input byte array
     * @return encoded byte array
     */
    public static byte[] base64Encode(byte[] input) {
        // DEFAULT wraps lines and ends the output with a newline, so encoded strings carry a
        // trailing '\n'.
        return Base64.encode(input, Base64.DEFAULT);
    }

    /**
     * Convert a byte array into a hexadecimal string
     * 
     * @param input input byte array
     * @return hexadecimal string
     */
    private static String toHex(byte[] input) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255, so -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(input[i] & 0x00ff);
            // Single digits are zero-padded so every byte gives exactly two characters, e.g. 10 ->
            // "0a".
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Algorithm of Sha1 with mac
     * 
     * @param sourceByte data to sign
     * @param secretByte key of sha1
     * @return signature, empty on error
     */
    public static byte[] hmacSha1(byte[] sourceByte, byte[] secretByte) {
        // Never returns null: null inputs and any failure give an empty array, so callers test the
        // length.
        byte[] result = null;
        if ((sourceByte == null) || (secretByte == null)) {
            return new byte[0];
        }
        try {
            SecretKeySpec key = new SecretKeySpec(secretByte, HMAC_SHA1);
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(key);
            result = mac.doFinal(sourceByte);
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "hmacSha1 error");
            result = new byte[0];
        }
        return result;
    }

    /**
     * Sign string with hmac sha1, code with base64
     * @param strObj string object
     * @param key key
     * @return base64 of the hmac sha1 value, or null
     */
    public static String hmacSha1Base64(String strObj, String key) {
        // A null strObj or key throws inside the try and ends up returning null. An HMAC-SHA1 (20
        // bytes) encodes to 28 characters plus the newline.
        String sign = null;
        try {
            byte[] temp = SecretUtil.hmacSha1(strObj.getBytes("UTF-8"), key.getBytes("UTF-8"));
            if (temp != null) {
                if (temp.length > 0) {
                    byte[] tempb = base64Encode(temp);
                    sign = new String(tempb, "UTF-8");
                }
            }
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "hmacSha1 error");
        }
        return sign;
    }

    /**
     * Algorithm of sha256 with mac
     * 
     * @param sourceByte data to sign
     * @param secretByte key of sha256
     * @return hmac sha256 value, empty on error
     */
    public static byte[] hmacSha256(byte[] sourceByte, byte[] secretByte) {
        byte[] result = null;
        if ((sourceByte == null) || (secretByte == null)) {
            return new byte[0];
        }
        try {
            SecretKeySpec key = new SecretKeySpec(secretByte, HMAC_SHA256);
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(key);
            result = mac.doFinal(sourceByte);
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "HmacSHA256 error");
            result = new byte[0];
        }
        return result;
    }

    /**
     * Sign string with hmac sha256, code with base64
     * @param strObj string object
     * @param key key
     * @return base64 of the hmac sha256 value, or null
     */
    public static String hmacSha256Base64(String strObj, String key) {
        // Returns null on null input or failure. A 32-byte HMAC-SHA256 encodes to 44 characters
        // plus the newline.
        String sign = null;
        try {
            byte[] temp = SecretUtil.hmacSha256(strObj.getBytes("UTF-8"), key.getBytes("UTF-8"));
            if (temp != null) {
                if (temp.length > 0) {
                    byte[] tempb = base64Encode(temp);
                    sign = new String(tempb, "UTF-8");
                }
            }
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "hmacSha256Base64 error");
        }
        return sign;
    }

    /**
     * Sign data with hmac sha256, code as hex
     * @param source data to sign
     * @param secretByte key
     * @return hex of the hmac sha256 value, or null
     */
    public static String hmacSha256Hex(byte[] source, byte[] secretByte) {
        // Returns null on failure. Otherwise the 32-byte HMAC-SHA256 becomes a 64-character
        // lowercase hex string.
        String sign = null;
        byte[] temp = SecretUtil.hmacSha256(source, secretByte);
        if (temp != null) {
            if (temp.length > 0) {
                sign = toHex(temp);
            }
        }
        return sign;
    }
}
