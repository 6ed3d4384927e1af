/*
 * Static helpers that test, set or clear one bit of a byte; the setters return the changed byte
 * because the argument is passed by value.
 */
package com.huawei.fastapp;

public class BitUtils {
    public static boolean isBitSet(byte b, int bit)
    {
        return (b & (1L << bit)) != 0;
    }

    public static byte setBit(byte data, int pos) {
        data = (byte) (data | (1 << pos));
        return data;
    }

    public static byte clearBit(byte data, int pos){
        data = (byte) (data & ~(1 << pos));
        return data;
    }
}
