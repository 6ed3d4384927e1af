package com.huawei.fastapp;

import java.util.AbstractList;

/**
 * An int[] seen as a fixed-size List of Integers (writes go through to the array), as
 * DoubleArrayList does for double[].
 */
public class IntArrayArgs extends AbstractList<Integer> {
    private final int[] values;

    public IntArrayArgs(int[] values) {
        this.values = values;
    }

    @Override
    public Integer get(int index) {
        return this.values[index];
    }

    public int[] toIntArray() {
        return this.values;
    }

    @Override
    public Integer set(int index, Integer value) {
        int previous = this.values[index];
        this.values[index] = value;
        return previous;
    }

    @Override
    public int size() {
        return this.values.length;
    }

}
