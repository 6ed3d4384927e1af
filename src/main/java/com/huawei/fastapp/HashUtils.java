/*
 * Hex encoding of byte arrays, lower or upper case; bytesToHexString only forwards to
 * byteArrayToHex.
 */
package com.huawei.fastapp;

import java.util.Locale;

public class HashUtils {
    /**
     * Two hex digits per byte, upper case when upperCase is set.
     */
    public static String byteArrayToHex(byte[] bytes, boolean upperCase) {
        // A null array gives null; an empty array gives "".
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xFF maps negative bytes into 0..255, so (byte) -1 gives "ff". One-digit
            // values get a leading zero, so 10 gives "0a".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                builder.append('0');
            }
            builder.append(hex);
        }
        String result = builder.toString();
        // Locale.US keeps the change of a to f to upper case independent of the device locale.
        return upperCase ? result.toUpperCase(Locale.US) : result;
    }

    public static String bytesToHexString(byte[] bytes, boolean upperCase) {
        return byteArrayToHex(bytes, upperCase);
    }

}
