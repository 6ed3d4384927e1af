package com.huawei.fastapp;

import java.util.AbstractList;

/**
 * <p>LongArrayList is a fixed-size {@link java.util.List List} backed by
 * an array of natively typed {@code long} elements.</p>
 */
public class LongArrayList extends AbstractList<Long> {

    /**
     * The varargs array is stored as is, so set() writes through to it, and getValues() exposes
     * it. Adding or removing elements throws UnsupportedOperationException from AbstractList.
     */
    private final long[] values;

    public LongArrayList(long... values) {
        this.values = values;
    }

    @Override
    public Long get(int index) {
        return values[index];
    }

    /**
     * Returns the array wrapped by this list.
     */
    public long[] getValues() {
        return values;
    }

    @Override
    public Long set(int index, Long element) {
        long old = values[index];
        values[index] = element;
        return old;
    }

    @Override
    public int size() {
        return values.length;
    }

}
