package com.huawei.appgallery.base.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This class implement encode/decode operate according to hexadecimal.
 *
 */
public abstract class HEX {

    private static final char[] DIGITS_LOWER = {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static final char[] DIGITS_UPPER = {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Decode upper case or lower case hexadecimal strings.
     *
     * @param value hexadecimal char array
     * @return byte array
     */
    @NonNull
    public static byte[] decode(@Nullable char[] value) {
        if (value == null) {
            return new byte[0];
        }
        final int length = value.length;
        // Each byte needs two characters. Without this check the second read in the loop would run
        // past the end of an odd-length array.
        if ((length & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        // Half the character count, e.g. "0aFF" (4 chars) gives 2 bytes, and an empty array gives
        // an empty result.
        byte[] out = new byte[length >> 1];

        for (int i = 0, j = 0; j < length; i++) {
            int first = Character.digit(value[j], 16);
            if (first == -1) {
                throw new IllegalArgumentException(
                        "Illegal hexadecimal character at index " + j);
            }
            j++;
            int second = Character.digit(value[j], 16);
            if (second == -1) {
                throw new IllegalArgumentException(
                        "Illegal hexadecimal character at index " + j);
            }
            j++;
            // The high nibble comes first, e.g. 'A','f' give 0xAF, which is stored as the signed
            // byte -81.
            out[i] = (byte) (((first << 4) | second) & 0xFF);
        }
        return out;
    }

    /**
     * Decode upper case or lower case hexadecimal strings.
     *
     * @param value hexadecimal string
     * @return byte array
     */
    @NonNull
    public static byte[] decodeString(@Nullable String value) {
        if (value == null) {
            return new byte[0];
        }
        return decode(value.toCharArray());
    }

    /**
     * Convert byte array to lower case HEX char array.
     *
     * @param value byte array
     * @return char array
     */
    @NonNull
    public static char[] encode(@Nullable byte[] value) {
        return encode(value, false);
    }

    /**
     * Convert byte array to HEX char array.
     *
     * @param value byte array
     * @param upper is upper
     * @return char array
     */
    @NonNull
    public static char[] encode(@Nullable byte[] value, boolean upper) {
        return encode(value, upper ? DIGITS_UPPER : DIGITS_LOWER);
    }

    @NonNull
    private static char[] encode(@Nullable byte[] value, @NonNull char[] hexChars) {
        if (value == null) {
            // A null input gives an empty array, so callers never receive null.
            return new char[0];
        }

        final int length = value.length;
        // Two characters per byte. An input longer than Integer.MAX_VALUE / 2 bytes makes the
        // shift negative, so the allocation throws.
        char[] hex = new char[length << 1];

        for (int i = 0, j = 0; i < length; i++) {
            // The byte is widened to int with sign extension, and the 0xF0 mask drops those extra
            // bits so the index stays 0..15, e.g. -81 becomes 0xA0 >>> 4 = 10, which is 'a'.
            hex[j++] = hexChars[(0xF0 & value[i]) >>> 4];
            hex[j++] = hexChars[0x0F & value[i]];
        }

        return hex;
    }

    /**
     * Convert byte array to lower case HEX string.
     *
     * @param value byte array
     * @return string
     */
    @NonNull
    public static String encodeString(@Nullable byte[] value) {
        return encodeString(value, false);
    }

    /**
     * Convert byte array to HEX string.
     *
     * @param value byte array
     * @param upper is upper
     * @return string
     */
    @NonNull
    public static String encodeString(@Nullable byte[] value, boolean upper) {
        if (value == null) {
            return "";
        }
        return new String(encode(value, upper));
    }

}
