package com.huawei.fastapp;

public class ByteUtils {
    // Writes the value little-endian into the first 4 bytes and zeroes bytes 4..15
    public static void writeIntHeader(byte[] buffer, int value) {
        // Needs at least 16 bytes. For example, 0x01020304 writes 04 03 02 01 first.
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        for (int i = 4; i <= 15; i++) {
            buffer[i] = 0;
        }
    }
}
