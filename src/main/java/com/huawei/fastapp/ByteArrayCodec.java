/*
 * Collects bytes in a growable buffer, and offers static helpers for hex conversion and for
 * reading characters from a BufferedReader up to a limit. On the instance side, buffer and count
 * stay in step: append copies new bytes into the free tail of the array, or moves everything into
 * a larger array when they don't fit. count always marks the end of the valid bytes, and
 * toByteArray and toUtf8String read only that prefix. reset drops the data and goes back to an
 * array of the configured capacity. The static methods share no state with instances.
 */
package com.huawei.fastapp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ByteArrayCodec
{
    private static final String TAG;

    /**
     * Backing array; it can grow past capacity through append, and only its first count bytes hold
     * data.
     */
    private byte[] buffer;

    /**
     * Size that reset allocates; append growth does not change it.
     */
    private int capacity;

    private int count;

    public ByteArrayCodec() {
        this.buffer = null;
        this.capacity = 8192;
        this.count = 0;
        this.buffer = new byte[8192];
    }

    public ByteArrayCodec(final int capacity) {
        this.buffer = null;
        this.capacity = 8192;
        this.count = 0;
        this.capacity = capacity;
        this.buffer = new byte[capacity];
    }

    /**
     * Each byte becomes two uppercase digits: 0xAB is masked to 171, and c[171 >>> 4] = 'A', c[171
     * & 0xF] = 'B'. The mask turns a negative byte such as -1 into 255, so it prints as "FF".
     */
    public static String bytesToHex(final byte[] array) {
        final char[] c = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        final char[] array2 = new char[array.length * 2];
        int n = 0;
        for (final byte b : array) {
            final int n2 = b & 0xFF;
            final char[] array3 = array2;
            final int n3 = n + 1;
            array3[n] = c[n2 >>> 4];
            n = n3 + 1;
            array3[n3] = c[n2 & 0xF];
        }
        return new String(array2);
    }

    public static String bytesToHexLower(final byte[] array) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            // Integer.toHexString drops leading zeros, so a byte of 5 gives "5" and is padded to
            // "05".
            final String hexString = Integer.toHexString(array[i] & 0xFF);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Takes the characters in pairs: "3F" gives 3 << 4 | 15 = 63. An odd length or any non-hex
     * character throws before a partial result is returned.
     */
    public static byte[] hexCharsToBytes(final char[] array) throws IllegalArgumentException {
        final int length = array.length;
        if ((length & 0x1) != 0x0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] array2;
        int i;
        int n;
        for (array2 = new byte[length >> 1], i = 0, n = 0; i < length; ++i) {
            int hexCharToDigit = hexCharToDigit(array[i], i) << 4;
            ++i;
            array2[n] = (byte)((hexCharToDigit(array[i], i) | hexCharToDigit) & 0xFF);
            ++n;
        }
        return array2;
    }

    public static byte[] hexStringToBytes(final String s) {
        final char[] charArray = s.toCharArray();
        // The integer division ignores a trailing odd character, so "ABC" yields one byte.
        final int n = charArray.length / 2;
        final byte[] array = new byte[n];
        for (int i = 0; i < n; ++i) {
            final int n2 = i * 2;
            int n3 = Character.digit(charArray[n2], 16) << 4 | Character.digit(charArray[n2 + 1], 16);
            // Two hex digits give 0..255; "FF" gives 255, which is stored as the signed byte -1.
            if (n3 > 127) {
                n3 -= 256;
            }
            array[i] = (byte)n3;
        }
        return array;
    }

    /**
     * Returns one line ended by LF, CR or CRLF, without the terminator. It returns null for a null
     * reader, or when the stream is already at its end. An empty line gives "", because n2 also
     * counts the terminator.
     */
    public static String readLine(final BufferedReader bufferedReader, final int n) throws IOException {
        if (bufferedReader == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(1024);
        int n2 = 0;
        while (true) {
            int read;
            if ((read = bufferedReader.read()) == -1) {
                break;
            }
            ++n2;
            if (read == 13) {
                // Peeks one character after CR, so a following LF is consumed as part of CRLF; any
                // other character is pushed back with reset for the next read.
                bufferedReader.mark(1);
                if (bufferedReader.read() == 10) {
                    break;
                }
                bufferedReader.reset();
                break;
            }
            else {
                if (read == 10) {
                    break;
                }
                sb.append((char)read);
                // Stops once n characters are gathered and leaves the rest of the line in the
                // reader, so the next call goes on mid-line.
                if (sb.length() >= n) {
                    AppLogger.warnLog("ByteUtil", "readLineByOneChar -> the read chars counts is reached the maxAllowChars = " + n + "sb.length = " + sb.length());
                    return sb.toString();
                }
                continue;
            }
        }
        if (n2 == 0) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Reads to end of stream, or until n characters, dropping every CR and LF. An empty stream
     * gives "", not null.
     */
    public static String readString(final BufferedReader bufferedReader, final int n) throws IOException {
        final StringBuilder sb = new StringBuilder(1024);
        while (true) {
            final int read = bufferedReader.read();
            if (read == -1) {
                break;
            }
            if (read == 13 || read == 10) {
                continue;
            }
            sb.append((char)read);
            if (sb.length() >= n) {
                AppLogger.warnLog("ByteUtil", "readStringByOneChar -> the read chars counts is reached the maxAllowChars = " + n + "sb.length = " + sb.length());
                return sb.toString();
            }
        }
        return sb.toString();
    }

    /**
     * The index n is used only for the error message.
     */
    protected static int hexCharToDigit(final char c, final int n) throws IllegalArgumentException {
        final int digit = Character.digit(c, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + c + " at index " + n);
        }
        return digit;
    }

    public void reset() {
        // Allocates a fresh array of the configured capacity, which discards any larger array that
        // append created.
        this.buffer = new byte[this.capacity];
        this.count = 0;
    }

    public int capacity() {
        // Reports the current array length, which can exceed the configured capacity after growth.
        return this.buffer.length;
    }

    public byte[] toByteArray() {
        // An empty buffer gives null, not an empty array.
        if (this.count <= 0) {
            return null;
        }
        final byte[] array = new byte[this.count];
        System.arraycopy(this.buffer, 0, array, 0, this.count);
        return array;
    }

    public int size() {
        return this.count;
    }

    public String toUtf8String() {
        if (this.count <= 0) {
            return null;
        }
        String s = null;
        try {
            s = new String(this.buffer, 0, this.count, "UTF-8");
            return s;
        }
        catch (UnsupportedEncodingException ex) {
            return s;
        }
    }

    /**
     * Copies the first n bytes of src, which must hold at least n; a non-positive n changes
     * nothing.
     */
    public void append(final byte[] src, final int n) {
        if (n <= 0) {
            return;
        }
        if (this.buffer.length - this.count >= n) {
            System.arraycopy(src, 0, this.buffer, this.count, n);
        }
        else {
            // grow to twice the required size
            final byte[] destination = new byte[this.buffer.length + n << 1];
            // Addition binds tighter than the shift, so the new length is (length + n) * 2: with
            // length 8192 and n 500 it is 17384.
            System.arraycopy(this.buffer, 0, destination, 0, this.count);
            System.arraycopy(src, 0, destination, this.count, n);
            this.buffer = destination;
        }
        this.count += n;
    }

    static {
        TAG = "ByteUtil";
    }
}
