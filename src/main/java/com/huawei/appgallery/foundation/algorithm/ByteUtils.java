/*
 * Static wrappers that forward hex conversion and character-by-character line or string reading to
 * ByteArrayCodec, adding no checks of their own.
 */
package com.huawei.appgallery.foundation.algorithm;

import com.huawei.fastapp.ByteArrayCodec;

import java.io.BufferedReader;
import java.io.IOException;

/**
 *
 * Byte Array Tools Class
 *
 */
public class ByteUtils {

    public static byte[] hexToBytes(final String s) {
        return ByteArrayCodec.hexStringToBytes(s);
    }

    public static String bytesToHexString(final byte[] data) {
        return ByteArrayCodec.bytesToHex(data);
    }

    /**
     * Differs from bytesToHexString only in calling the lowercase codec variant.
     */
    public static String byteArrayToHex(byte[] byteArray) {
        return ByteArrayCodec.bytesToHexLower(byteArray);
    }

    /**
     * IllegalArgumentException is declared here but raised by the codec; this method checks
     * nothing.
     */
    public static byte[] decodeHex(char[] data) throws IllegalArgumentException {
        return ByteArrayCodec.hexCharsToBytes(data);
    }

    /**
     * The buffer argument is passed through unchanged; how it bounds the read is decided by
     * ByteArrayCodec.
     */
    public static String readLineByOneChar(BufferedReader buffReader, int bufferInput)
            throws IOException {
        return ByteArrayCodec.readLine(buffReader, bufferInput);
    }

    public static String readStringByOneChar(BufferedReader buffReader, int maxBufferSize)
            throws IOException {
        return ByteArrayCodec.readString(buffReader, maxBufferSize);
    }

}
