package com.huawei.fastapp;

/**
 * HexStringUtils
 */
public final class HexStringUtils {
    private HexStringUtils() {
    }

    /**
     * longToString
     *
     * @param data value
     * @return "true" if data is not zero, else "false"
     */
    public static String longToString(long data) {
        // Any nonzero value, negative included, gives "true".
        return booleanToString(data != 0);
    }

    /**
     * booleanToString
     *
     * @param data value
     * @return "true" or "false"
     */
    public static String booleanToString(boolean data) {
        return data ? "true" : "false";
    }

    /**
     * Byte转Hex
     *
     * @param data value
     * @return char[]
     */
    public static char[] byteToHexChars(byte data) {
        // High nibble first, in uppercase; for example, (byte) 0xA5 gives {'A', '5'}. The & 0x0f
        // drops the sign-extended bits of negative bytes.
        return new char[]{hexDigitChar(data >> 4 & 0x0f), hexDigitChar(data >> 0 & 0x0f)};
    }

    /**
     * Byte[]转Hex
     *
     * @param data value
     * @return hex string
     */
    public static String bytesToHex(byte[] data) {
        // Two characters per byte; an empty array gives "".
        StringBuilder hexStringBuf = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            hexStringBuf.append(hexDigitChar(data[i] >> 4 & 0x0f)).append(hexDigitChar(data[i] >> 0 & 0x0f));
        }
        return hexStringBuf.toString();
    }

    /**
     * isEmptyString
     *
     * @param string String
     * @return true if null or empty
     */
    public static boolean isEmptyString(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * regionMatches
     *
     * @param source byte[]
     * @param offset offset
     * @param other byte[]
     * @return true if the region of source equals other
     */
    public static boolean regionMatches(byte[] source, int offset, byte[] other) {
        // Requires offset + other.length <= source.length. An empty other matches at any offset.
        for (int i = 0; i < other.length; i++) {
            if (source[offset + i] != other[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * hexDigitValue
     *
     * @param c value
     * @return int value
     */
    public static int hexDigitValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return (c - 'A') + 10;
        }
        if (c >= 'a' && c <= 'f') {
            return (c - 'a') + 10;
        }
        // -1 marks a character that is not a hex digit.
        return -1;
    }

    /**
     * hexToByte
     *
     * @param upperChar upperChar
     * @param lowerChar lowerChar
     * @return byte value
     */
    public static byte hexToByte(char upperChar, char lowerChar) {
        // For example, 'f' and 'F' give 0xFF, which becomes -1 as a byte.
        return (byte) ((hexDigitValue(upperChar) << 4) + hexDigitValue(lowerChar));
    }

    /**
     * Hex  to  byte
     *
     * @param hexStr String of Hex
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexStr) {
        // Expects an even length at two characters per byte; for example, "0aFF" gives {0x0A,
        // (byte) 0xFF}.
        byte[] bytes = new byte[(hexStr.length() + 1) / 2];
        for (int i = 0; i < hexStr.length(); i += 2) {
            bytes[i >> 1] = hexToByte(hexStr.charAt(i), hexStr.charAt(i + 1));
        }
        return bytes;
    }

    /**
     * parseHex
     *
     * @param str String
     * @param start start
     * @param end end
     * @return int
     */
    public static int parseHex(String str, int start, int end) {
        // Reads the range [start, end); for example, "1f" gives 31. Beyond eight digits, the
        // earliest digits shift out of the int.
        int result = 0;
        for (int i = start; i < end; i++) {
            int digit = hexDigitValue(str.charAt(i));
            result = (result << 4) | digit;
        }
        return result;
    }

    /**
     * hexDigitChar
     *
     * @param i int
     * @return char of hex
     */
    public static char hexDigitChar(int i) {
        // Only the low 4 bits count; 10 to 15 map to uppercase 'A' to 'F'.
        int newDigit = i & 0x0f;
        if (newDigit < 10) {
            return (char) (newDigit + '0');
        } else {
            return (char) (newDigit - 10 + 'A');
        }
    }

    /**
     * intToHex
     *
     * @param data int
     * @param length int
     * @return hex string
     */
    public static String intToHex(int data, int length) {
        // Big-endian, one byte per unit of length; for example, intToHex(258, 2) gives "0102", and
        // length 1 keeps only the low byte.
        byte[] value = new byte[length];
        for (int i = 0; i < length; i++) {
            value[i] = (byte) ((data >> (((length - i - 1) << 3))) & 0xFF);
        }
        return bytesToHex(value);
    }

    /**
     * maxByte
     *
     * @param a byte
     * @param b byte
     * @return byte
     */
    public static byte maxByte(byte a, byte b) {
        return a <= b ? b : a;
    }

    /**
     * maxInt
     *
     * @param a int
     * @param b int
     * @return int
     */
    public static int maxInt(int a, int b) {
        return a <= b ? b : a;
    }

    /**
     * maxLong
     *
     * @param a long
     * @param b long
     * @return long
     */
    public static long maxLong(long a, long b) {
        return a <= b ? b : a;
    }

    /**
     * maxShort
     *
     * @param a short
     * @param b short
     * @return short
     */
    public static short maxShort(short a, short b) {
        return a <= b ? b : a;
    }

    /**
     * bitLength
     *
     * @param n int
     * @return int
     */
    public static int bitLength(int n) {
        // A negative n has the sign bit set, hence 32. Otherwise it counts significant bits; for
        // example, 5 gives 3 and 0 gives 0.
        if (n < 0) {
            return 32;
        }
        int bitLength = 0;
        while (n != 0) {
            bitLength += 1;
            n >>= 1;
        }
        return bitLength;
    }

    /**
     * minByte
     *
     * @param a byte
     * @param b byte
     * @return byte
     */
    public static byte minByte(byte a, byte b) {
        return a >= b ? b : a;
    }

    /**
     * minInt
     *
     * @param a int
     * @param b int
     * @return int
     */
    public static int minInt(int a, int b) {
        return a >= b ? b : a;
    }

    /**
     * minLong
     *
     * @param a long
     * @param b long
     * @return long
     */
    public static long minLong(long a, long b) {
        return a >= b ? b : a;
    }

    /**
     * minShort
     *
     * @param a short
     * @param b short
     * @return short
     */
    public static short minShort(short a, short b) {
        return a >= b ? b : a;
    }

    /**
     * stringLength
     *
     * @param str String
     * @return int
     */
    public static int stringLength(String str) {
        // A null string counts as length 0.
        return str == null ? 0 : str.length();
    }

    /**
     * arrayLength
     *
     * @param array byte[]
     * @return int
     */
    public static int arrayLength(byte[] array) {
        // A null array counts as length 0.
        return array == null ? 0 : array.length;
    }
}
