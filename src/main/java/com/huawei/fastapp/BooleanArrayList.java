package com.huawei.fastapp;

import java.util.AbstractList;

/**
 * array list for store boolean
 */
public class BooleanArrayList extends AbstractList<Boolean> {

    private final boolean[] values;

    /**
     * Wraps the given array without copying, so set writes through to the caller's array. The size
     * is fixed; add and remove throw UnsupportedOperationException.
     */
    public BooleanArrayList(boolean... value) {
        values = value;
    }

    /**
     * get element value for inner array values
     */
    @Override
    public Boolean get(int i) {
        return values[i];
    }

    /**
     * return current inner array values
     */
    public boolean[] toBooleanArray() {
        return values;
    }

    /**
     * set value to inner array list
     */
    @Override
    public Boolean set(int index, Boolean value) {
        boolean oldValue = values[index];
        // Unboxing a null value throws NullPointerException before anything is written.
        values[index] = value;
        return oldValue;
    }

    /**
     * return size for inner value array.
     */
    @Override
    public int size() {
        return values.length;
    }
}
