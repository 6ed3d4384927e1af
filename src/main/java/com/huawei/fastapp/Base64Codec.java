/*
 * Base64 codec using the + and / alphabet with '=' padding. encode packs each three input bytes
 * into 24 bits and emits four alphabet characters, padding a short final group. decode skips every
 * character outside the alphabet, including '=' and anything above 0xff, and rebuilds bytes from
 * the remaining six-bit values through a shift register.
 */
package com.huawei.fastapp;

/**
 * Base64Codec
 *
 */
public class Base64Codec {
    private static char[] ALPHABET =
              "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Maps a char up to 0xff to its six-bit value, or to -1 for characters that decode skips; '='
     * stays at -1.
     */
    private static byte[] DECODE_TABLE = new byte[0x100];

    static {
        int i;

        for (i = 0; i < 0x100; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte)(i - 'A');
        }
        for (i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte)(26 + i - 'a');
        }
        for (i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte)(52 + i - '0');
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    public static byte[] decode(String encoded) {
        int inputLengthBefortNormalize = encoded.length();
        int inputLengthIgnoreUnvalid = inputLengthBefortNormalize;
        for (int i = 0; i < encoded.length(); i++) {
            // The > 0xff test runs first, so DECODE_TABLE is never indexed past its 256 entries.
            if (encoded.charAt(i) > 0xff || DECODE_TABLE[encoded.charAt(i)] < 0) {
                inputLengthIgnoreUnvalid--;
            }
        }
        // Every four valid characters give three bytes; a remainder of 3 adds 2 and a remainder of
        // 2 adds 1. For example, 7 valid characters size the array to 3 + 2 = 5 bytes. A remainder
        // of 1 carries only six bits and adds nothing.
        int outputLength = (inputLengthIgnoreUnvalid / 4) * 3;
        int m3 = inputLengthIgnoreUnvalid % 4;
        if (m3 == 3) {
            outputLength += 2;
        }
        if (m3 == 2) {
            outputLength += 1;
        }
        byte[] decoded = new byte[outputLength];
        int mark = 0;
        int shiftRegister = 0;
        int remainBits = 0;
        int charOffsetFromTable;
        for (int i = 0; i < encoded.length(); i++) {
            if (encoded.charAt(i) > 0xff) {
                charOffsetFromTable = -1;
            } else {
                charOffsetFromTable = DECODE_TABLE[encoded.charAt(i)];
            }
            if (charOffsetFromTable >= 0) {
                remainBits += 6;
                // Older bits shift out of the top of the int, which does no harm because only the
                // low remainBits + 8 bits are ever read.
                shiftRegister = (shiftRegister << 6) | charOffsetFromTable;
                if (remainBits >= 8) {
                    remainBits -= 8;
                    decoded[mark] = (byte)((shiftRegister >> remainBits) & 0xff);
                    mark++;
                }
            }
        }
        if (mark != decoded.length) {
            return new byte[0];
        }
        return decoded;
    }

    public static String encode(byte[] input) {
        return encodeWithLength(input, input.length);
    }

    /**
     * Encodes only the first length bytes, so length must not exceed input.length. For example, 5
     * bytes give ((5 + 2) / 3) * 4 = 8 characters, and the second group ends in one '='.
     */
    public static String encodeWithLength(byte[] input, int length) {
        char[] output = new char[((length + 2) / 3) * 4];
        boolean hasSecondByte;
        boolean hasThirdByte;
        int outputIndex = 0;
        int b24Bits;
        for (int i = 0; i < length; i += 3) {
            b24Bits = (input[i] & 0xFF) << 8;
            hasSecondByte = false;
            hasThirdByte = false;
            if ((i + 1) < length) {
                b24Bits = (b24Bits | (input[i + 1] & 0xFF)) << 8;
                hasSecondByte = true;
            } else {
                // A lone final byte still ends up in bits 16-23, so the first two characters take
                // its bits followed by zero fill.
                b24Bits <<= 8;
            }
            if ((i + 2) < length) {
                b24Bits = b24Bits | (input[i + 2] & 0xFF);
                hasThirdByte = true;
            }
            // index 0x40 is the '=' padding character
            output[outputIndex + 3] = ALPHABET[hasThirdByte ? (b24Bits & 0x3F) : 0x40];
            b24Bits = b24Bits >> 6;
            output[outputIndex + 2] = ALPHABET[hasSecondByte ? (b24Bits & 0x3F) : 0x40];
            b24Bits = b24Bits >> 6;
            output[outputIndex + 1] = ALPHABET[b24Bits & 0x3F];
            b24Bits = b24Bits >> 6;
            output[outputIndex + 0] = ALPHABET[b24Bits & 0x3F];
            outputIndex += 4;
        }
        return new String(output);
    }
}
