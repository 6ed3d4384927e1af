/*
 * Holds one block of binary data as a byte array with a long offset and an int count, set and read
 * through plain accessors; nothing ties count or offset to the array length, and the array is kept
 * by reference.
 */
package com.huawei.fastapp;

/**
 * binary chunk
 */
public class BinaryChunk extends ParentHolder {
    private byte[] data;
    private long offset;
    private int count;

    public byte[] getData() {
        return data;
    }

    public long getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
